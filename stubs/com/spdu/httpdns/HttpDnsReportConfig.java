/* Stand-in for the spdu HTTPDNS client's report switch (see a_2): field a, set by reflection,
 * turns its own reporting off. The stand-in reports nothing either way. */
package com.spdu.httpdns;

public class HttpDnsReportConfig {

    private static boolean a;
}
