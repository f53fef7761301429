/* Stand-in for the outside tracking SDK (com.youku.YKAnTracker): device facts. A TV box has no
 * telephony, so its IMEI is empty. */
package com.youku.YKAnTracker.utils;

import android.content.Context;

import java.net.NetworkInterface;

public class DeviceUtils {

    /** The wifi MAC address as "AABBCCDDEEFF", or "" when it can't be read. */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface nic = NetworkInterface.getByName("wlan0");
            byte[] address = nic != null ? nic.getHardwareAddress() : null;
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        return "";
    }
}
