/*
 * Reads the Wi-Fi DHCP lease inside a task given to TaskExecutor and hands the caller's callback a
 * map of dotted addresses under ip, gateway, dns and netmask. The callback is called from within
 * that task.
 */
package com.yunos.tv.lan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;

import java.util.HashMap;

/**
 * Reads the local network the device is on (its address, gateway, DNS and netmask as the Wi-Fi's
 * DHCP lease gives them), off the main thread. Nothing is sent on the network.
 */
public class LanScanner {

    public interface ScanCallback {
        void onScanResult(HashMap<String, String> lanInfos);
    }

    private static final LanScanner instance = new LanScanner();

    public static LanScanner getInstance() {
        return instance;
    }

    public void startScan(final ScanCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> infos = new HashMap<>();
                Context context = BusinessConfig.getAppContext();
                WifiManager wifi = context == null ? null
                        : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
                // A zero gateway means the lease gave no usable network. Then the map stays empty,
                // as it does without a context, Wi-Fi service or lease. The callback still
                // receives it either way.
                if (dhcp != null && dhcp.gateway != 0) {
                    infos.put("ip", Formatter.formatIpAddress(dhcp.ipAddress));
                    infos.put("gateway", Formatter.formatIpAddress(dhcp.gateway));
                    infos.put("dns", Formatter.formatIpAddress(dhcp.dns1));
                    infos.put("netmask", Formatter.formatIpAddress(dhcp.netmask));
                }
                callback.onScanResult(infos);
            }
        });
    }
}
