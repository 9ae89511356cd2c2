/*
 * Static helpers that read the active network from ConnectivityManager through Bridge's
 * application context, and that format the current time in the two layouts stored in the database.
 */
package cn.raltenex.cpslite.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.raltenex.cpslite.Bridge;

/** Connectivity and time strings for the session screens and the database rows. */
public class NetworkHelper {

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /** The name of the active network ("WIFI", "MOBILE 4G"…), "" without one. */
    public static String getNetworkName() {
        NetworkInfo info = getActiveNetwork();
        if (info == null) {
            return "";
        }
        String sub = info.getSubtypeName();
        // The subtype is appended only when present: mobile data gives for example "MOBILE LTE",
        // while Wi-Fi without a subtype gives just "WIFI".
        return sub == null || sub.length() == 0 ? info.getTypeName() : info.getTypeName() + " " + sub;
    }

    /** Plan times and info rows: yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTime() {
        // A new SimpleDateFormat is made per call, since that class is not thread-safe; it uses
        // the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Task times, in the format Gps_List's locTime is read in. */
    public static String getTimeString() {
        // Seventeen digits including milliseconds, so these times sort correctly as strings.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) Bridge.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
