/*
 * Helpers for the UPS client: an empty-string test and the device's own address.
 */
package com.youku.ups.common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The first non-loopback address of this device (IPv4 when asked), or "" when there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Interfaces and addresses are taken in the order the system lists them. With
                    // useIPv4 false, the first non-loopback address of any family wins, IPv6
                    // included.
                    if (!address.isLoopbackAddress() && (!useIPv4 || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing is logged and falls through to the empty result.
            UpsLogger.error("getIpAddress: " + e);
        }
        return "";
    }
}
