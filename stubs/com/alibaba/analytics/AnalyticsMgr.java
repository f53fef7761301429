/* Stand-in for the analytics SDK's core (com.alibaba.analytics.AnalyticsMgr): c tells whether it
 * has been started, which the UT facade (com.ut.mini.c_2) does. */
package com.alibaba.analytics;

public class AnalyticsMgr {

    public static volatile boolean c;
}
