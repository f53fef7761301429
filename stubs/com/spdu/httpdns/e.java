/* Stand-in for the spdu HTTPDNS client's logger switch under its obfuscated name (HttpDnsLogger). */
package com.spdu.httpdns;

public class e extends HttpDnsLogger {

    public static void a(boolean enabled) {
        setLogEnabled(enabled);
    }
}
