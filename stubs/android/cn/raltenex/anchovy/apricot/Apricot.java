// Stand-in for the closed measurement engine's state cn.raltenex.anchovy.apricot.Apricot: no measurement engine
// is rebuilt. The work flag and the phone number are kept in memory (the names keep the engine's spelling); the
// data network mode is read from the system in the NET_MODE_* numbers the app's HttpRateUi uses.
package cn.raltenex.anchovy.apricot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Apricot {

    private final Context context;
    private boolean workEnabled;
    private long phoneNumber;

    public Apricot(Context context) {
        this.context = context;
    }

    public boolean IsWorkEanbled() {
        return workEnabled;
    }

    public void setWorkEanbled(boolean enabled) {
        workEnabled = enabled;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** -1 unknown, 0 none, 1 GSM 2G, 2 GSM 3G, 3 CDMA, 4 EVDO, 6 LTE, 7 Wi-Fi */
    public int getCurDataNetMode() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 7;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return -1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 6;
            default:
                return -1;
        }
    }
}
