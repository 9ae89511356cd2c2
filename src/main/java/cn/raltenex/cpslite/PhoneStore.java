/*
 * Stores one string under the key "tag" in a private preferences file; tag() returns "" until
 * storeTag has run once.
 */
package cn.raltenex.cpslite;

import android.content.Context;

/** Keeps the phone number tag for the engine in the app's preferences. */
public class PhoneStore {
    private static final String PREFS = "cpslite_phone";

    public static String tag() {
        return Bridge.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("tag", "");
    }

    public static void storeTag(String tag) {
        // commit() writes synchronously, so a tag() call right after storeTag sees the new value.
        Bridge.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("tag", tag).commit();
    }
}
