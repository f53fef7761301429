package com.yunos.tv.weex.alarm;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;

import org.json.JSONObject;

/**
 * The app's alarms: each one is committed to the app monitor as a failure of its business type
 * (the point, under module {@link #MODULE}), with the error code and message; the page, spm,
 * request, response and service details go along as the alarm's argument (JSON, empty values left
 * out).
 */
public class AppAlarmManager {
    public static final String MODULE = "ott_app_alarm";
    private static final String TAG = "AppAlarm";

    private static final AppAlarmManager INSTANCE = new AppAlarmManager();

    public static AppAlarmManager getInstance() {
        return INSTANCE;
    }

    public void alarm(String bizType, String errorCode, String errorMsg) {
        alarm(bizType, errorCode, errorMsg, null, null, null, null, null, null, null, null);
    }

    public void alarm(String bizType, String errorCode, String errorMsg, String bizData) {
        alarm(bizType, errorCode, errorMsg, null, null, null, null, null, null, null, bizData);
    }

    public void alarm(String bizType, String errorCode, String errorMsg, String pageName, String pageSpm,
                      String clickSpm, String reqData, String respData, String serviceCode,
                      String serviceMsg, String bizData) {
        if (TextUtils.isEmpty(bizType)) {
            Log.w(TAG, "alarm without a business type: " + errorCode + " " + errorMsg);
            return;
        }
        JSONObject arg = new JSONObject();
        String[] names = {"pageName", "pageSpm", "clickSpm", "reqData", "respData", "serviceCode", "serviceMsg", "bizData"};
        String[] values = {pageName, pageSpm, clickSpm, reqData, respData, serviceCode, serviceMsg, bizData};
        try {
            for (int i = 0; i < names.length; i++) {
                if (!TextUtils.isEmpty(values[i])) {
                    arg.put(names[i], values[i]);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        Log.w(TAG, bizType + " " + errorCode + " " + errorMsg);
        AppMonitor.Alarm.commitFail(MODULE, bizType, arg.toString(), errorCode, errorMsg);
    }
}
