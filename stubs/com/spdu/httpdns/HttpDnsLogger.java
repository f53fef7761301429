/* Stand-in for the spdu HTTPDNS client's logger switch (see a_2); e is its obfuscated name. */
package com.spdu.httpdns;

public class HttpDnsLogger {

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
