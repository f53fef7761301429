/*
 * Reports JavaScript exceptions raised in Weex pages to two logging sinks. onJSException merges
 * the exception's extra parameters with fixed fields about the instance, bundle, error and device
 * into one map. It sends that map as a UT event under the Page_weex page, then logs a condensed
 * one-line summary through CommonLogger.
 */
package com.yunos.tv.weex.adapter;

import android.os.Build;
import android.util.Log;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.log.CommonLogger;

import java.util.HashMap;
import java.util.Map;

public class WXJSExceptionAdapter implements IWXJSExceptionAdapter {
    final static String EVENT_JS_EXCEPTION = "Exception_weex_js";
    public final static String PAGE_DESK = "Page_weex";

    @Override
    public void onJSException(WXJSExceptionInfo jsExceptionInfo) {
        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();

            // Extra parameters go in first, so any that share a key with a fixed field below, such
            // as bundleUrl, are overwritten by the fixed value.
            Map<String, String> extParams = jsExceptionInfo.getExtParams();
            if (null != extParams && !extParams.isEmpty()) {
                paramsMap.putAll(extParams);
            }

            paramsMap.put("instanceId", jsExceptionInfo.getInstanceId());
            paramsMap.put("bundleUrl", jsExceptionInfo.getBundleUrl());
            paramsMap.put("errorCode", jsExceptionInfo.getErrCode());
            paramsMap.put("function", jsExceptionInfo.getFunction());
            paramsMap.put("exception", jsExceptionInfo.getException());
            paramsMap.put("weexVersion", jsExceptionInfo.getWeexVersion());
            paramsMap.put("stackTrace", jsExceptionInfo.getStackTrace());
            paramsMap.put("jsFrameworkVersion", jsExceptionInfo.getJsFrameworkVersion());
            // These device fields come from app-wide config and singletons, not from the exception
            // info.
            paramsMap.put("uuid", DeviceInfo.getUuid());
            paramsMap.put("pid", BusinessConfig.getPid());
            paramsMap.put("device", AccountManager.getInstance().getDeviceName());
            paramsMap.put("device_model", Build.MODEL);

            UTArgs utArgs = new UTArgs(paramsMap);
            utArgs.setEventId(EVENT_JS_EXCEPTION);
            utArgs.setPageName(PAGE_DESK);
            UtManager.getInstance().sendEvent(utArgs);

            // The summary joins bundle URL, function and exception text: bundle u, function f and
            // exception e give common_jsexception_invoke_u_function:f;exception_e.
            CommonLogger.logEvent("ott_weex_common_js_exception", "-1000", "common_jsexception_invoke_" + jsExceptionInfo.getBundleUrl() + "_function:" + jsExceptionInfo.getFunction() +";exception_" + jsExceptionInfo.getException());
            Log.d("DEBUG", "onJSException >>> " + jsExceptionInfo.getStackTrace());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
