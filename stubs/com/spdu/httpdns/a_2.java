/* Stand-in for the spdu HTTPDNS client (an outside DNS-over-HTTP service that cannot be had
 * here): it asks the HTTPDNS server named by the system property spdu.httpdns.host (default
 * httpdns.spdu) for a domain, and the server stand-in answers from the data folder:
 * http/<host>/<domain> holds the domain's IP addresses, one a line; the first is taken.
 * No file: no answer (null), as offline. Answers are cached until start() runs again. */
package com.spdu.httpdns;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerData;

public class a_2 {

    public static final String HOST_PROPERTY = "spdu.httpdns.host";

    private static final a_2 INSTANCE = new a_2();

    private final Map<String, String> cache = new HashMap<String, String>();
    private final List<String> presetDomains = new ArrayList<String>();
    private Context context;
    private boolean debug;

    public static a_2 a() {
        return INSTANCE;
    }

    /** Starts the client: the cache is cleared and the preset domains are resolved again. */
    public static void b() {
        synchronized (INSTANCE) {
            INSTANCE.cache.clear();
        }
    }

    /** Debug switch. */
    public void a(boolean debug) {
        this.debug = debug;
    }

    /** The domains resolved ahead of use. */
    public synchronized void a(ArrayList<String> domains) {
        presetDomains.clear();
        presetDomains.addAll(domains);
    }

    public void a(Context context) {
        this.context = context;
    }

    /** The first IP address of a domain, or null when the server has none. */
    public synchronized String a(String domain) {
        if (domain == null) {
            return null;
        }
        if (cache.containsKey(domain)) {
            return cache.get(domain);
        }
        byte[] answer = ServerData.http("http://" + System.getProperty(HOST_PROPERTY, "httpdns.spdu") + "/" + domain);
        String ip = null;
        if (answer != null) {
            String text = new String(answer, StandardCharsets.UTF_8).trim();
            ip = text.isEmpty() ? null : text.split("\\s+")[0];
        }
        if (ip != null) {
            cache.put(domain, ip);
        }
        return ip;
    }
}
