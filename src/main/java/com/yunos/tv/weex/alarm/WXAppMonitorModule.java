/*
 * Exposes alarm reporting to Weex JavaScript through four methods that pass their arguments to the
 * static WeexAppAlarm.alarm overloads. The methods differ only in how many fields they carry. Each
 * is marked uiThread = false, so it runs off the UI thread. Each also catches any Throwable and
 * prints it, so a failed report does not surface to the caller.
 */
package com.yunos.tv.weex.alarm;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.yingshi.alarm.AlarmInfo;

import java.util.Map;

/**
 * Weex 扩展模块，供 JS 上报报警数据
 */
public class WXAppMonitorModule extends WXModule {
    /**
     * Reports only the three core fields. The debug and error log lines around the call mark its
     * start and its end.
     */
    @JSMethod(uiThread = false)
    public void alarm(String bizType, String errorCode, String errorMsg) {
        try {
            Log.d("Alarm", "alarm++++++++");
            WeexAppAlarm.alarm(bizType, errorCode, errorMsg);
            Log.e("Alarm", "alarm----------");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a single free-form bizData string to the three core fields.
     */
    @JSMethod(uiThread = false)
    public void alarmWithData(String bizType, String errorCode, String errorMsg,String bizData){
        try {
            WeexAppAlarm.alarm(bizType, errorCode, errorMsg,bizData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map reports nothing. Any key missing from the map gives a null field, because Map.get
     * returns null for absent keys. The built AlarmInfo is then unpacked again by
     * WeexAppAlarm.alarm(AlarmInfo).
     */
    @JSMethod(uiThread = false)
    public void alarmWithOptions(Map<String,String> options){
        if (options!=null){
            try {
                AlarmInfo.Builder builder=new AlarmInfo.Builder();
                builder.setBizType(options.get("bizType"));
                builder.setErrorCode(options.get("errorCode"));
                builder.setErrorMsg(options.get("errorMsg"));
                builder.setPageName(options.get("pageName"));
                builder.setPageSpm(options.get("pageSpm"));
                builder.setClickSpm(options.get("clickSpm"));
                builder.setReqData(options.get("reqData"));
                builder.setRespData(options.get("respData"));
                builder.setServiceCode(options.get("serviceCode"));
                builder.setServiceMsg(options.get("serviceMsg"));
                builder.setBizData(options.get("bizData"));
                WeexAppAlarm.alarm(builder.build());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Positional form of alarmWithOptions: the eleven arguments go to the eleven-argument overload
     * in the same order.
     */
    @JSMethod(uiThread = false)
    public void alarmWithMore(String bizType, String errorCode, String errorMsg, String pageName, String pageSpm,
                              String clickSpm, String reqData, String respData, String serviceCode,
                              String serviceMsg,String bizData) {
        try {
            WeexAppAlarm.alarm(bizType,  errorCode,  errorMsg,  pageName,  pageSpm,
                    clickSpm,  reqData,  respData,  serviceCode,
                    serviceMsg, bizData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
