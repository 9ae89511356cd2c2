/*
 * Looks up a resource id by name and type in the host app's package; a result of 0 means no such
 * resource exists.
 */
package cn.raltenex.cpslite.session.Tools;

import android.content.Context;

/** The library has no R of its own: its resources are looked up by name in the app's package. */
public class ResourceUtil {

    public static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
