/*
 * Sends tracking events only while a remotely configured switch equals "0". Each event carries the
 * fixed tag "MessageChannel", event id 19999, the caller's string and the caller's map.
 */
package com.youku.live.messagechannel.utils;

import com.taobao.orange.OrangeConfig;
import com.ut.mini.c_2;
import com.youku.live.messagechannel.config.orange.MessageChannelConfig;

import java.util.Map;

public class ChannelTracker {

    private static String tag = "MessageChannel";
    private static int eventId = 19999;
    private static String trackSwitch;

    static {
        OrangeConfig orangeInstance = OrangeConfig.getInstance();
        // Read once in the static initializer, so config changes after class load do not take
        // effect.
        trackSwitch = orangeInstance.getConfig("android_youku_messagechannel", MessageChannelConfig.KEY,
                MessageChannelConfig.DEFAULT_VALUE);
    }

    public static void track(String arg, Map<String, String> args) {
        // Any other value, including null, turns tracking off.
        if ("0".equals(trackSwitch)) {
            com.ut.mini.b.b event = new com.ut.mini.b.b(tag, eventId, arg, "", "", args);
            c_2.a().e().a(event.a());
        }
    }
}
