/*
 * Declares native bindings to a library loaded as "curl" on class initialization, where an int
 * from curl_init is passed as the handle to later calls.
 */
package me.fenmedor.curl;

public class Curl {

    static {
        // rethrow a fresh error without the original message
        try {
            // This runs once, at class initialization, so a failure here leaves Curl unusable and
            // later uses throw NoClassDefFoundError.
            System.loadLibrary("curl");
        } catch (UnsatisfiedLinkError e) {
            throw new UnsatisfiedLinkError();
        }
    }
    public static native int curl_init();
    public static native void curl_cleanup(int handle);
    /**
     * Java chooses among these overloads by the argument's static type, so a String argument
     * reaches the String overload rather than the Object one.
     */
    public static native boolean curl_setopt(int handle, int option, long value);
    public static native boolean curl_setopt(int handle, int option, Object value);
    public static native boolean curl_setopt(int handle, int option, String value);
    public static native boolean curl_perform(int handle);
    public static native String curl_error();
    public static native String curl_getinfo(int handle, int info);

}
