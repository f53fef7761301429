/*
 * A fixed, serializable snapshot of connectivity: whether a network is connected, its type name,
 * and a signal level. getNetworkInfo reads the active network from ConnectivityManager. With no
 * active network it reports not connected, typed WIFI if there is no WifiManager or Wi-Fi is
 * enabled, and ETHERNET otherwise. With an active network it uses that network's type, and a level
 * is worked out only for a connected Wi-Fi network. isNetworkAvailable is a separate yes/no check,
 * and getNetworkTypeName turns type constants into the names used here.
 */
package com.yunos.tv.weexsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.Serializable;

public class NetworkInfo implements Serializable {
    /**
     * All fields are final, so a snapshot never changes after it is built.
     */
    public final boolean connected;
    public final String type;
    /**
     * The level runs from 0 to 99 for a connected Wi-Fi network with connection info; in every
     * other case it is 0.
     */
    public final int level;

    public NetworkInfo(boolean connected, String type, int level) {
        super();
        this.connected = connected;
        this.type = type;
        this.level = level;
    }

    @Override
    public String toString() {
        return "NetworkInfo{" +
                "connected=" + connected +
                ", type='" + type + '\'' +
                ", level=" + level +
                '}';
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        NetworkInfo info = null;

        if (activeNetInfo == null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Example: with no active network and Wi-Fi switched on, the result is (false, "WIFI",
            // 0); with Wi-Fi off it is (false, "ETHERNET", 0).
            String type = (wifiManager == null || wifiManager.isWifiEnabled()) ? NetworkInfo.getNetworkTypeName(ConnectivityManager.TYPE_WIFI) :
                    NetworkInfo.getNetworkTypeName(ConnectivityManager.TYPE_ETHERNET);

            info = new NetworkInfo(false, type, 0);
        } else {
            if (activeNetInfo.isConnected()) {
                int signalLevel = 0;

                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            // Asking for 100 levels maps the RSSI to a number from 0 to 99, where
                            // a stronger signal gives a higher value.
                            signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
                        }
                    }
                }

                info = new NetworkInfo(true, NetworkInfo.getNetworkTypeName(activeNetInfo.getType()), signalLevel);
            } else {
                // A network that exists but is not connected keeps its real type name but is
                // reported as not connected, with level 0.
                info = new NetworkInfo(false, NetworkInfo.getNetworkTypeName(activeNetInfo.getType()), 0);
            }
        }

        return info;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean ret = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo) {
                // True only when the active network is both connected and available; a missing
                // manager or no active network gives false.
                ret = networkInfo.isConnected() && networkInfo.isAvailable();
            }
        }
        return ret;
    }

    private static String getNetworkTypeName(int type) {
        String typeName;

        switch (type) {
            case ConnectivityManager.TYPE_BLUETOOTH:
                typeName = "BLUETOOTH";
                break;
            case ConnectivityManager.TYPE_DUMMY:
                typeName = "DUMMY";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                typeName = "ETHERNET";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                typeName = "MOBILE";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                typeName = "MOBILE_DUN";
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                typeName = "MOBILE_HIPRI";
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                typeName = "MOBILE_MMS";
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                typeName = "MOBILE_SUPL";
                break;
            case ConnectivityManager.TYPE_VPN:
                typeName = "VPN";
                break;
            case ConnectivityManager.TYPE_WIFI:
                typeName = "WIFI";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                typeName = "WIMAX";
                break;
            default:
                // Any type not listed becomes its decimal number as text instead of a name.
                typeName = Integer.toString(type);
                break;
        }

        return typeName;
    }
}
