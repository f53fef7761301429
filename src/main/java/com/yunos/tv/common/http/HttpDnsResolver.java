/*
 * Resolves hostnames for OkHttp through an HTTPDNS service object obtained and configured in the
 * constructor, falling back to the system resolver when the service yields no address. In debug
 * builds a static override map, then HostAddressUtils, can pin a host to a fixed address before
 * the service is asked. Debug pins and service results both produce a one-element list, while the
 * system fallback returns whatever it finds.
 */
package com.yunos.tv.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.c_2;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.common.utils.HttpDnsFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * 对okhttp进行HttpDns的定制
 */
public class HttpDnsResolver implements Dns {

    protected final c_2 httpDns;
    protected final String logTag = "HDNS";

    /**
     * Static and not synchronized, so overrides are shared by every resolver instance and are
     * consulted only when DebugUtils.isDebug() is true.
     */
    public static Map<String, String> hostOverrides = new HashMap<String, String>();

    public static void putOverride(String hostname, String realIp) {
        hostOverrides.put(hostname, realIp);
    }

    public HttpDnsResolver(Context ctx, boolean host_support) {
        httpDns = HttpDnsFactory.getHttpDnsService(ctx);
        httpDns.a(host_support);
        ArrayList<String> array = new ArrayList<String>();
        // getDefaultHosts is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialized.
        array.addAll(Arrays.asList(getDefaultHosts()));
        httpDns.a(array);
        httpDns.c(true);
        httpDns.b(true);

    }

    protected String[] getDefaultHosts() {

        return new String[] {
                "tv-cdn.example",
                "web-cdn.example",
                "images-cdn.example",
                "play1.partner-a.example",
                "play.video.example",
                "play2.partner-b.example",
                "check1.partner-a.example",
                "check2.partner-b.example",
                "list.video.example",
                "list.partner-b.example"
        };
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {

        if (DebugUtils.isDebug() && !TextUtils.isEmpty(host)) {
            String realIp;
            if (hostOverrides.containsKey(host)) {
                realIp = hostOverrides.get(host);
            } else {
                realIp = HostAddressUtils.getHostIp(host);
            }

            // An empty debug address falls through to the normal HTTPDNS path instead of failing.
            if (!TextUtils.isEmpty(realIp)) {
                android.util.Log.i(logTag, host + " host=" + realIp);
                List<InetAddress> debugAddresses = new ArrayList<InetAddress>();
                debugAddresses.add(InetAddress.getByName(realIp));
                return debugAddresses;
            }
        }
        // An empty or null string here is treated as a miss and triggers the system DNS fallback
        // below.
        String ip = httpDns.a(host);

        List<InetAddress> result;

        // check missing
        if (TextUtils.isEmpty(ip)) {
            Logger2.e(logTag, "HDNS failed: fallback to local DNS: " + host);
            try {
                result = Dns.SYSTEM.lookup(host);
            } catch (SecurityException ignore) {
                Logger2.w(logTag, "SYSTEM DNS failed: fallback to local DNS: " + host, ignore);
                // Only SecurityException is converted; an UnknownHostException from the system
                // lookup propagates to OkHttp unchanged.
                throw new UnknownHostException(host);
            }
        } else {
            result = new ArrayList<InetAddress>();
            result.add(InetAddress.getByName(ip));
            Logger2.i(logTag, "HDNS Success:  " + host + " -> " + ip);
            // After each success, whether VERBOSE logging is enabled for the HDNS tag is passed to
            // httpDns.a(boolean).
            boolean isLoggable = android.util.Log.isLoggable(logTag, android.util.Log.VERBOSE);
            if (isLoggable) {
                httpDns.a(true);
            } else {
                httpDns.a(false);
            }
        }
        return result;
    }
}
