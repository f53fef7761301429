package com.yunos.tv.yingshi.log;

import android.util.Log;

import com.yunos.tv.weex.alarm.WeexAppAlarm;

/**
 * The app's error log: an error or a logged event of a business type is written to the log and
 * raised as an app alarm (its code and message).
 */
public class CommonLogger {
    private static final String TAG = "CommonLogger";

    public static void reportError(String bizType, String errorCode, String errorMsg) {
        Log.e(TAG, bizType + " " + errorCode + " " + errorMsg);
        WeexAppAlarm.alarm(bizType, errorCode, errorMsg);
    }

    public static void logEvent(String bizType, String errorCode, String errorMsg) {
        Log.i(TAG, bizType + " " + errorCode + " " + errorMsg);
        WeexAppAlarm.alarm(bizType, errorCode, errorMsg);
    }
}
