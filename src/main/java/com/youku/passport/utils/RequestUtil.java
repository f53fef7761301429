/*
 * Builds passport API requests and post-processes their responses. A Param becomes JSON, gets
 * basic, device and extra fields according to its flags, and is serialized into the request body.
 * callPassportApiManually tries a direct HTTP GET first and falls back to the mtop call when that
 * result is missing or unsuccessful and the network is up. Mtop responses from callPassportApi
 * pass through handleMtopResponse, which may call DomainConverter.setEnabled(false) and resyncs
 * TimeSync from the Date header; syncServerTime resyncs it from a timestamp API instead. The last
 * client IP and router MAC are cached in static fields shared across threads.
 */
package com.youku.passport.utils;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.f;
import com.youku.passport.PassportManager;
import com.youku.passport.adapter.RequestAdapterAbs;
import com.youku.passport.misc.DomainConverter;
import com.youku.passport.misc.Settings;
import com.youku.passport.misc.TimeSync;
import com.youku.passport.mtop.MtopHttpRequest;
import com.youku.passport.param.Param;

import java.util.Date;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public final class RequestUtil {

    public static final String TAG = "Request";
    private static final int DEVICE_TYPE = 2;
    private static final int RETRY_COUNT = 2;
    public static final String CHARSET_NAME = "UTF-8";
    public static final String ERROR_CODE = "errorCode";

    /**
     * Cache used only by addDeviceInfo: sLastRouterMac is the router MAC found while the client IP
     * was sLastIp; both are read and written only under the RequestUtil class lock, so they always
     * change as a pair.
     */
    private static String sLastIp;
    private static String sLastRouterMac;


    /**
     * 统一调用登录接口
     *
     * @param param 参数
     * @return 登录返回结果
     */
    @WorkerThread
    public static JSONObject callPassportApiManually(@NonNull String api, Param param) {
        Context context = PassportManager.getInstance().getContext();
        String content;
        JSONObject result = null;
        //先直接调用http，失败时再走mtop
        {
            long start = SystemClock.elapsedRealtime();
            // The parameter string built here serves only the HTTP attempt; if the fallback runs,
            // buildMtopBusiness builds it again, so fields such as the timestamp are recomputed
            // for the mtop request.
            content = RequestUtil.buildParamStr(context, param);
            result = new MtopHttpRequest.Builder("GET").setApi(api).setParam(content).setRetryTimes(0).build().execute();
            Logger.d(TAG, "http costs", SystemClock.elapsedRealtime() - start, " Result", result != null);
        }
        {
            boolean resultSuc = false;
            // Only a result carrying resultCode can count as success; a null result or one without
            // that key always goes on to the fallback check.
            if (result != null && result.containsKey("resultCode")) {
                int resultCode = result.getIntValue("resultCode");
                String errorCode = result.getString(RequestUtil.ERROR_CODE);
                Logger.d(RequestUtil.TAG, "http request resultCode", resultCode,
                        RequestUtil.ERROR_CODE, errorCode
                );
                // Any code of -1 or above is success: -1 or 0 keeps the HTTP result, while -2 or
                // -101 sends the request on to mtop.
                resultSuc = resultCode >= -1;
            }
            // With no network, the failed or null HTTP result is returned unchanged.
            if (!resultSuc && SysUtil.isNetworkAvailable(context)) {
                long start = SystemClock.elapsedRealtime();
                final MtopResponse response = callPassportApi(api, param);
                // If mtop gives no response, result still holds whatever the HTTP attempt
                // produced, possibly null.
                if (response != null) {
                    result = RequestUtil.getResponse(response.getBytedata());
                    // An empty body, unparsable JSON or a body without a data object gets a
                    // synthetic result: -103 when the response reports the API as locked,
                    // otherwise -102, each with a user-facing message.
                    if (result == null) {
                        result = new JSONObject();
                        if (response.isApiLockedResult()) {
                            result.put("resultCode", -103);
                            result.put("resultMsg", "被挤爆了，请稍候再试");
                        } else {
                            result.put("resultCode", -102);
                            result.put("resultMsg", "网络开小差，请稍后再试");
                        }
                    }
                    // The mapping code from the mtop response replaces any errorCode already
                    // present in the parsed data.
                    result.put(ERROR_CODE, response.getMappingCode());
                }
                Logger.d(TAG, "mtop costs", SystemClock.elapsedRealtime() - start, " Result", result != null);
                if (result != null) {
                    int resultCode = result.getIntValue("resultCode");
                    String errorCode = result.getString(RequestUtil.ERROR_CODE);
                    Logger.d(RequestUtil.TAG, "mtop request resultCode", resultCode,
                            RequestUtil.ERROR_CODE, errorCode
                    );
                }
            }
        }
        return result;
    }

    /**
     * Mtop请求统一调用，异步请求
     *
     * @param param 参数
     */
    public static void callPassportApi(@NonNull String api, Param param, RequestAdapterAbs adapter) {
        try {
            Log.e("Request", "mtop request：" + api);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The outcome goes to the adapter; this overload does not pass the response through
        // handleMtopResponse itself.
        buildMtopBusiness(api, param).a(adapter).b();
    }

    /**
     * 统一调用登录接口
     *
     * @param param 参数
     * @return 登录返回结果
     */
    @WorkerThread
    public static MtopResponse callPassportApi(@NonNull String api, Param param) {
        try {
            Logger.e("Request", "mtop request：" + api);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        MtopResponse response = buildMtopBusiness(api, param).c();
        try {
            // Logging is wrapped so that any failure while formatting the response text cannot
            // stop it from being handled and returned.
            Logger.e("Request", "mtop response:" + JSON.toJSONString(response == null ? "response null" : response.getDataJsonObject().toString()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Applied before returning, so the DomainConverter and TimeSync updates are in place when
        // the caller sees the response.
        handleMtopResponse(response);
        return response;
    }

    private static f buildMtopBusiness(String api, Param param) {
        // A null param is allowed and yields a request with null data and no session; a non-null
        // param must pass isValid, or IllegalArgumentException is thrown before anything is sent.
        if (null != param && !param.isValid()) {
            throw new IllegalArgumentException(param.getClass() + "'s value is not valid");
        }

        String content;
        long start = SystemClock.elapsedRealtime();
        Context context = PassportManager.getInstance().getContext();
        content = RequestUtil.buildParamStr(context, param);
        Logger.d("assemble param", "costs", SystemClock.elapsedRealtime() - start);
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setData(content);
        request.setNeedSession(param != null && param.needSession());
        request.setNeedEcode(param != null && param.needSession());
        // Both public mtop entry points build through here, so the passport domain from
        // DomainConverter, MethodEnum.POST and RETRY_COUNT are passed to the builder for every
        // passport mtop call.
        return f.a(Mtop.a("INNER", context), request)
                .a(DomainConverter.getPassportMtopDomain()).a(MethodEnum.POST).m()
                .c(RETRY_COUNT);
    }

    /**
     * Returns null for a null param or when toJSONObject yields null. Otherwise the flags choose
     * which groups are added, in the order basic, device, extra, and an added field overwrites a
     * param field with the same key.
     */
    private static String buildParamStr(Context context, Param param) {
        String content = null;
        if (param != null) {
            final JSONObject requestJsonObject = param.toJSONObject();
            if (param.withBaseInfo) {
                // Each add method catches its own exceptions, so a failing lookup leaves that
                // group partly filled while the request still goes out.
                addBasicInfo(requestJsonObject, context);
            }
            if (param.withDeviceInfo) {
                addDeviceInfo(requestJsonObject, context);
            }
            if (param.withExtraInfo) {
                addExtraInfo(requestJsonObject, context);
            }
            if (null != requestJsonObject) {
                content = requestJsonObject.toJSONString();
            }
        }
        return content;
    }

    /**
     * 增加的基本字段
     */
    private static void addBasicInfo(JSONObject json, Context context) {
        // Fields put before a failure stay in the JSON; catching Throwable keeps errors from any
        // lookup away from the caller.
        try {
            long start = SystemClock.elapsedRealtime();
            long singleStart = SystemClock.elapsedRealtime();
            json.put("appId", SysUtil.getAppId());
            Logger.d(TAG, "appId costs", SystemClock.elapsedRealtime() - singleStart);
            // TimeSync is the clock that handleMtopResponse and syncServerTime keep aligned with
            // the server.
            json.put("timestamp", TimeSync.getInstance().getTimestamp());
            json.put("sdkVersion", "0.9.2.3");
            json.put("osName", SysUtil.getOSName());
            json.put("osVersion", SysUtil.getOSVersion());
            json.put("deviceName", SysUtil.getDeviceModel());
            json.put("ottLicense", PassportManager.getInstance().getLicense());
            json.put("deviceBrand", SysUtil.getDeviceBrand());
            json.put("deviceModel", SysUtil.getAccountUa());
            json.put("screenSize", SysUtil.getScreenSize(context));
            singleStart = SystemClock.elapsedRealtime();
            json.put("utdid", SysUtil.getDeviceId(context));
            Logger.d(TAG, "utdid costs", SystemClock.elapsedRealtime() - singleStart);
            singleStart = SystemClock.elapsedRealtime();
            json.put("appVersion", SysUtil.getAppVersionName(context));
            Logger.d(TAG, "appVersion costs", SystemClock.elapsedRealtime() - singleStart);
            json.put("uuid", Settings.uuid);
            json.put("cid", Settings.cid);
            Logger.d(TAG, "addBasicInfo costs", SystemClock.elapsedRealtime() - start);
        } catch (Throwable e) {
            Logger.w("", e);
        }
    }

    /**
     * 增加的设备信息
     */
    private static void addDeviceInfo(JSONObject json, Context context) {
        try {
            long start = SystemClock.elapsedRealtime();
            long singleStart = SystemClock.elapsedRealtime();
            json.put("network", SysUtil.getNetworkType(context));
            Logger.d(TAG, "network costs", SystemClock.elapsedRealtime() - singleStart);
            singleStart = SystemClock.elapsedRealtime();
            json.put("mac", SysUtil.getDeviceMac());
            Logger.d(TAG, "mac costs", SystemClock.elapsedRealtime() - singleStart);
            singleStart = SystemClock.elapsedRealtime();
            json.put("umidToken", SecurityUtil.getUMID(context));
            Logger.d(TAG, "umidToken costs", SystemClock.elapsedRealtime() - singleStart);
            singleStart = SystemClock.elapsedRealtime();
            json.put("imei", SysUtil.getImei(context));
            Logger.d(TAG, "imei costs", SystemClock.elapsedRealtime() - singleStart);
            singleStart = SystemClock.elapsedRealtime();
            json.put("ssid", SysUtil.getSSID(context));
            Logger.d(TAG, "ssid costs", SystemClock.elapsedRealtime() - singleStart);
            singleStart = SystemClock.elapsedRealtime();
            final String clientIp = SysUtil.getDeviceIp();
            Logger.d(TAG, "clientIp costs", SystemClock.elapsedRealtime() - singleStart);
            singleStart = SystemClock.elapsedRealtime();
            json.put("clientIp", clientIp);
            String routerMac;
            // Router MAC lookup is cached by client IP: the same IP as last time with a non-empty
            // stored MAC reuses it, while a changed IP or an empty stored MAC triggers a fresh
            // lookup and replaces both values.
            synchronized (RequestUtil.class) {
                if (TextUtils.equals(clientIp, sLastIp) && !TextUtils.isEmpty(sLastRouterMac)) {
                    routerMac = sLastRouterMac;
                } else {
                    routerMac = SysUtil.getRouterMac(context);
                    sLastRouterMac = routerMac;
                    sLastIp = clientIp;
                }
            }
            Logger.d(TAG, "routerMac costs", SystemClock.elapsedRealtime() - singleStart);
            json.put("routerMac", routerMac);
            Logger.d(TAG, "addDeviceInfo costs", SystemClock.elapsedRealtime() - start);
        } catch (Exception e) {
            Logger.w("", e);
        }
    }

    /**
     * 增加的备注信息
     */
    private static void addExtraInfo(JSONObject json, Context context) {
        // As in the other groups, a failure is logged and the fields put so far remain.
        try {
            json.put("deviceType", DEVICE_TYPE);
            json.put("appIdentifier", context.getPackageName());
            json.put("appSign", SecurityUtil.getApkPublicKeyDigest(context));
        } catch (Exception e) {
            Logger.w("", e);
        }
    }

    /**
     * MTOP接口调用返回结果统一处理
     *
     * @param data 接口返回的原始数据
     * @return 数据的JSONObject对象
     */
    public static JSONObject getResponse(byte[] data) {
        JSONObject result = null;
        // Null or empty input returns null without parsing. Otherwise only the nested data object
        // is returned, so a body without data also gives null; malformed JSON is logged and gives
        // null.
        if (null != data && data.length > 0) {
            try {
                result = JSONObject.parseObject(data, JSONObject.class);
                if (result != null) {
                    result = result.getJSONObject("data");
                }
            } catch (JSONException e) {
                Logger.w(RequestUtil.TAG, "parse mtop data error", e);
            }
        }
        return result;
    }

    public static void handleMtopResponse(MtopResponse response) {
        if (response != null) {
            // A -405 response code calls DomainConverter.setEnabled(false); later requests still
            // take their domain from DomainConverter in buildMtopBusiness.
            if (-405 == response.getResponseCode()) {
                DomainConverter.setEnabled(false);
            }
            // Runs for every non-null response whatever its status, so any response with a Date
            // header resyncs the clock.
            updateLocalTime(response.getHeaderFields());
        }
    }

    public static void updateLocalTime(Map<String, List<String>> headers) {
        try {
            if (null != headers) {
                // 请求后 直接更新时间戳
                List<String> dateValues = headers.get("Date");
                if (dateValues == null) {
                    dateValues = headers.get("date");
                }
                // Only the first Date value is used, parsed into epoch milliseconds; a
                // non-positive result is ignored.
                long time = new Date(dateValues.get(0)).getTime();
                if (time > 0) {
                    TimeSync.getInstance().updateSyncTime(time);
                }
            }
        } catch (Exception e) {
            Logger.e("updateLocalTime", e);
        }
    }

    @WorkerThread
    public static void syncServerTime() {
        try {
            Mtop mtop = Mtop.a("INNER", PassportManager.getInstance().getContext());
            f business;
            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.common.gettimestamp");
            request.setVersion("1.0");
            // Unlike buildMtopBusiness, no data, domain or session is set; only API name, version,
            // POST and RETRY_COUNT.
            business = f.a(mtop, request).a(MethodEnum.POST).m().c(RequestUtil.RETRY_COUNT);
            final MtopResponse response = business.c();
            if (response != null && response.getBytedata() != null) {
                byte[] bytedata = response.getBytedata();
                // The server time is read from data.t; a missing t reads as 0 and is skipped by
                // the positive check.
                JSONObject json = (JSONObject) JSON.parseObject(bytedata, null);
                if (json != null) {
                    JSONObject obj = json.getJSONObject("data");
                    if (obj != null) {
                        final long currentTimeStamp = obj.getLongValue("t");
                        Logger.d(TAG, "current server time is", currentTimeStamp);
                        if (currentTimeStamp > 0) {
                            TimeSync.getInstance().updateSyncTime(currentTimeStamp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a body that is not a JSON object failing the cast, is logged
            // and leaves TimeSync as it was.
            Logger.e(TAG, e);
        }
    }

}
