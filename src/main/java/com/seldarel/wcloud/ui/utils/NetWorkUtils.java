/*
 * Reports the kind of network the device is on as a display string. isConnected reads the active
 * network from ConnectivityManager and sorts it into a NetState: Wi-Fi directly, mobile networks
 * by radio subtype into 2G, 3G or 4G, and anything else as unknown. A second switch then maps that
 * NetState to the returned text, so the enum is used only as an intermediate value.
 */
package com.seldarel.wcloud.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {


        /**
         * Six connection states, and every one of them has a case in the string mapping at the end
         * of isConnected.
         */
        public enum NetState {
        /**
         * 没有网络
         */
         NET_NO,
        /**
         * 2G
         */
         NET_2G,
        /**
         * 3G
         */
        NET_3G,
        /**
         * 4G
         */
        NET_4G,
        /**
         * wifi
         */
        NET_WIFI,
        /**
         * "未知网络"
         */
        NET_UNKNOWN
    }

        public static String isConnected(Context context) {
            // Stays NET_NO when there is no active network or it is neither connected nor
            // connecting. A network that is still connecting is sorted as if it were already
            // connected.
            NetState stateCode = NetState.NET_NO;
            ConnectivityManager cm
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            //判断网络连接
            if (ni != null && ni.isConnectedOrConnecting()) {
                switch (ni.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        stateCode = NetState.NET_WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Any subtype not listed in these cases falls to the default. For example,
                        // an LTE network reports "4g", but an unlisted subtype reports "unknown".
                        switch (ni.getSubtype()) {
                            //联通2g
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA://电信2g
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                stateCode = NetState.NET_2G;
                                break;
                            //3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0://电信3g
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP://联通3g
                            case TelephonyManager.NETWORK_TYPE_EHRPD://电信3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                stateCode = NetState.NET_3G;
                                break;
                            //4g
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                stateCode = NetState.NET_4G;
                                break;
                            //未知
                            default:
                                stateCode = NetState.NET_UNKNOWN;
                        }
                        break;
                    // A connected network that is neither Wi-Fi nor mobile is reported as unknown,
                    // not as no network.
                    default:
                        stateCode = NetState.NET_UNKNOWN;
                }
            }
            // The empty starting value is always overwritten, because each NetState constant has a
            // case below. NET_NO yields a Chinese no-connection message instead of a short code.
            String codeStr="";
            switch (stateCode){
                case NET_NO :
                    codeStr = "没有网络连接";
                    break;
                case NET_2G :
                    codeStr = "2g";
                    break;
                case NET_3G:
                    codeStr = "3g";
                    break;
                case NET_4G:
                    codeStr = "4g";
                    break;
                case NET_WIFI:
                    codeStr = "WIFI";
                    break;
                case NET_UNKNOWN:
                    codeStr = "unknown";
                    break;
            }
            return codeStr;
        }




}
