/*
 * Every public method funnels into send. send builds one UT custom hit named by the event, tags it
 * with the page, the spm and any extra properties, and sends it through the default tracker.
 */
package com.youku.passport.statistics;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * User tracking of the passport screens: page views, clicks and logins, sent to UT.
 */
public final class Statistics {
    private static final String PAGE_ENTER = "page_enter";
    private static final String UPDATE_USER_ACCOUNT = "updateUserAccount";

    private Statistics() {
    }

    public static void UIClick(String page, String controlName, String spm, Map<String, String> ext) {
        send(page, controlName, spm, ext);
    }

    public static void PageSpm(Activity activity, String page, String spm, Map<String, String> ext) {
        send(page, PAGE_ENTER, spm, ext);
    }

    /** A completed login. */
    public static void updateUserAccount(String page, String controlName, String spm) {
        // The event name joins the constant and the control; e.g. controlName sms gives
        // updateUserAccount_sms. No extra properties are sent.
        send(page, UPDATE_USER_ACCOUNT + "_" + controlName, spm, null);
    }

    private static void send(String page, String event, String spm, Map<String, String> ext) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(page);
        builder.setProperty("spm", spm);
        // ext is optional; a null map adds nothing beyond spm.
        if (ext != null) {
            for (Map.Entry<String, String> entry : ext.entrySet()) {
                builder.setProperty(entry.getKey(), entry.getValue());
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
