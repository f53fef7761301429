/*
 * Shared static login analytics state, plus helpers that send custom events. Each helper builds an
 * event with e.b under a fixed event name, mostly on page "ACCOUNT". It adds fields from the
 * static state and passes the result to c_2.a().e().a. WXYoukuLogin writes fromApk and fromPage
 * and increments qrcode_yk_succ. customEventLogin starts the session timer, and
 * customEventLoginLeave reports the session and resets its counters. The fields are plain statics
 * with no synchronisation.
 */
package com.yunos.tv.weex.component;

import com.ut.mini.c_2;
import com.ut.mini.e;

import java.util.Map;

public class YoukuLoginUtManager
{
    public static final String TAOBAO = "taobao";

    public static final String YOUKU = "youku";

    static final String PAGE_NAME = "ACCOUNT";

    /**
     * Fields below are set by callers and read when events are built. Only clearLoginInfo resets
     * the counters and loginPage.
     */
    public static String loginPage = "";

    public static String fromApk = "";

    public static String fromPage = "";

    public static int open_qrcode_yk_times = 0 ;

    public static int submit_qrcode_yk_times = 0 ;

    public static int qrcode_yk_succ = 0 ;

    public static String loginCurrentUserYouku = "";

    public static String loginCurrentUser = "";

    public static long loginDuration = 0 ;

    public static void customEventLogin(final String mode)
    {
        // Start time read by customEventLoginLeave. For example, a start at 1000 ms and a leave at
        // 4500 ms report login_duration "3500".
        loginDuration = System.currentTimeMillis();

        e.b clickBuilder = new e.b("Take_Login");
        clickBuilder.a(PAGE_NAME);
        clickBuilder.a("fromapk", fromApk);
        clickBuilder.a("from_page", fromPage);
        clickBuilder.a("fromtype", "shortcut");
        clickBuilder.a("login_page", loginPage);
        c_2.a().e().a(clickBuilder.a());
    }

    public static void customEventLoginLeave()
    {
        e.b clickBuilder = new e.b("Login_Away");
        clickBuilder.a(PAGE_NAME);
        clickBuilder.a("fromapk", fromApk);
        clickBuilder.a("from_page", fromPage);
        clickBuilder.a("fromtype", "shortcut");
        clickBuilder.a("login_page", loginPage);
        clickBuilder.a("open_qrcode_yk_times", String.valueOf(YoukuLoginUtManager.open_qrcode_yk_times));
        clickBuilder.a("youku_id", loginCurrentUserYouku);
        clickBuilder.a("qrcode_yk_succ", String.valueOf(YoukuLoginUtManager.qrcode_yk_succ));
        // When no customEventLogin has run since the last reset, the duration is 0 and the field
        // is left out.
        if (YoukuLoginUtManager.loginDuration > 0) {
            clickBuilder.a("login_duration", String.valueOf(System.currentTimeMillis() - YoukuLoginUtManager.loginDuration));
        }
        c_2.a().e().a(clickBuilder.a());

        // Resets after sending so the next session counts from zero. fromApk, fromPage and the
        // user ids are kept.
        clearLoginInfo();
    }

    private static void clearLoginInfo()
    {
        loginDuration = 0;
        loginPage = "";
        open_qrcode_yk_times = 0;
        submit_qrcode_yk_times = 0;
        qrcode_yk_succ = 0;
    }

    /**
     * Success reports succ_type from mode, and failure reports error_code from loginCode. Both
     * also carry the Youku id and origin fields.
     */
    public static void customEventLoginResult( boolean isSuccess,final String mode, final String code, final int loginCode)
    {
        e.b clickBuilder = new e.b("Login_Outcome");
        clickBuilder.a(PAGE_NAME);
        if (isSuccess) {
            clickBuilder.a("result", "1");// 0是失败，1是成功
            clickBuilder.a("succ_type", mode);
        } else {
            clickBuilder.a("result", "0");
            clickBuilder.a("error_code", String.valueOf(loginCode));
        }

        clickBuilder.a("account_type", "youku");
        clickBuilder.a("id", loginCurrentUserYouku);
        clickBuilder.a("fromapk", fromApk);
        clickBuilder.a("from_page", fromPage);
        c_2.a().e().a(clickBuilder.a());
    }

    public static void customEventLogout(final String mode, String weywId)
    {
        e.b clickBuilder = new e.b("Log_Out");
        clickBuilder.a(PAGE_NAME);
        clickBuilder.a("account_type", mode);
        clickBuilder.a("id", weywId);
        clickBuilder.a("user_id", loginCurrentUser);
        clickBuilder.a("youku_id", loginCurrentUserYouku);

        clickBuilder.a("fromapk", fromApk);
        c_2.a().e().a(clickBuilder.a());
    }


    /**
     * Only the two current user ids are sent with this event.
     */
    public static void customEventConnAcc(final String code, final String mode)
    {
        e.b clickBuilder = new e.b("Conn_Acc");
        clickBuilder.a(PAGE_NAME);
        clickBuilder.a("user_id", loginCurrentUser);
        clickBuilder.a("youku_id", loginCurrentUserYouku);
        c_2.a().e().a(clickBuilder.a());
    }

    public static void customEventLoginError( final int errorCode ,final String errorInfo) {
        e.b clickBuilder = new e.b("Error");
        clickBuilder.a(PAGE_NAME);
        clickBuilder.a("error_code", String.valueOf(errorCode));
        // A null errorInfo is sent as an empty string.
        clickBuilder.a("error_info", errorInfo == null ? "" : errorInfo);
        c_2.a().e().a(clickBuilder.a());
    }


    public static void customeEventUpdateSucc()
    {
        customEvent("Update_Succ", null);
    }

    public static void customeEventClickUpdate()
    {
        customEvent("Click_Update", null);
    }

    /**
     * Generic event with no page name. A null params map sends just the event id.
     */
    public static void customEvent(final String eventId,
                                   final Map<String, String> params)
    {
        e.b clickBuilder = new e.b(eventId);
        if (params != null) {
            clickBuilder.a(params);
        }
        c_2.a().e().a(clickBuilder.a());
    }
}
