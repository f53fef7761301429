/*
 * Forwards a tag and message unchanged to an external static logging call.
 */
package com.youku.aliplayer.p2p.sdk;

public class P2pLog {
    public static void log(String tag, String msg) {
        com.taobao.c.a.a.c(tag, msg);
    }
}
