/*
 * Static entry points that hand alarm data to the AppAlarmManager singleton. There is one overload
 * per field set: three core fields, core fields plus bizData, all eleven fields, or an AlarmInfo.
 * The AlarmInfo overload reads its getters and calls the eleven-field overload, so both
 * full-detail paths reach the manager the same way.
 */
package com.yunos.tv.weex.alarm;

import com.yunos.tv.yingshi.alarm.AlarmInfo;

public class WeexAppAlarm {

    public static void alarm(String bizType, String errorCode, String errorMsg){
        AppAlarmManager.getInstance().alarm(bizType, errorCode, errorMsg);
    }

    public static void alarm(String bizType, String errorCode, String errorMsg,String bizData){
        AppAlarmManager.getInstance().alarm(bizType,errorCode,errorMsg,bizData);
    }

    /**
     * A null AlarmInfo is dropped without any report.
     */
    public static void alarm(AlarmInfo alarmInfo){
        if (alarmInfo!=null){
            String bizType=alarmInfo.getBizType();
            String errorCode=alarmInfo.getErrorCode();
            String errorMsg=alarmInfo.getErrorMsg();
            String pageName=alarmInfo.getPageName();
            String pageSpm=alarmInfo.getPageSpm();
            String clickSpm=alarmInfo.getClickSpm();
            String reqData=alarmInfo.getReqData();
            String respData=alarmInfo.getRespData();
            String serviceCode=alarmInfo.getServiceCode();
            String serviceMsg=alarmInfo.getServiceMsg();
            String bizData=alarmInfo.getBizData();
            alarm(bizType,errorCode,errorMsg,pageName,pageSpm,clickSpm,reqData,respData,serviceCode,serviceMsg,bizData);
        }
    }

    public static void alarm(String bizType, String errorCode, String errorMsg, String pageName, String pageSpm,
                             String clickSpm, String reqData, String respData, String serviceCode,
                             String serviceMsg,String bizData) {
        // The argument order must match the manager's eleven-parameter alarm. Every parameter is a
        // String, so swapped arguments would still compile.
        AppAlarmManager.getInstance().alarm(bizType,errorCode,errorMsg,pageName,pageSpm,clickSpm,
                reqData,respData,serviceCode,serviceMsg,bizData);
    }
}
