/* Stand-in for the HTTP DNS SDK's service. There is no HTTP DNS server, so it resolves nothing:
 * a lookup answers no IP, and callers fall back to the system resolver as they do when the
 * service has no answer yet. */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class c_2 {

    private static c_2 instance;

    private boolean expiredIpEnabled;
    private boolean cachedIpEnabled;
    private final ArrayList<String> preResolveHosts = new ArrayList<String>();

    /** The service of the account. */
    public static synchronized c_2 a(Context context, String accountId) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Log switch. */
    public void a(boolean logEnabled) {
    }

    public synchronized void a(ArrayList<String> hosts) {
        if (hosts != null) {
            preResolveHosts.addAll(hosts);
        }
    }

    public void c(boolean enabled) {
        expiredIpEnabled = enabled;
    }

    public void b(boolean enabled) {
        cachedIpEnabled = enabled;
    }

    /** The host's IP, or null. */
    public String a(String host) {
        return null;
    }

    /** The host's IPs (none). */
    public String[] b(String host) {
        return new String[0];
    }
}
