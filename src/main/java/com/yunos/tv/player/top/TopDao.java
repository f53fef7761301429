/*
 * Provides static helpers that send requests to a TOP gateway through DefaultTaobaoClient. One
 * helper fetches a compliance "ability" JSON; the other fetches play information into a
 * caller-chosen MTopInfoBase subclass and attaches error details to it. Both call initEnv first,
 * which rewrites the shared static host URL, app key and secret from the player's current server
 * type before each client is built. getComplianceAbility returns the parsed model or null.
 * getTaoTvTopInfo returns a result object whose media error is null on success or describes why
 * the request failed.
 */
package com.yunos.tv.player.top;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taobao.api.DefaultTaobaoClient;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopInfoBase;
import com.yunos.tv.player.error.DefaultErrorInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.TimeStampManager;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.top.request.ComplianceAbilityRequest;
import com.yunos.tv.player.top.request.TaoTvTopInfoRequest;
import com.yunos.tv.player.tools.MtopConstants;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;
import com.yunos.tv.player.ut.OttUtManager;

public class TopDao {
    /**
     * Shared Gson instance built once at class load; Date values are written and read with the
     * yyyy-MM-dd pattern.
     */
    public static Gson gson = createGson();
    /**
     * Together with appKey and appSecret, this is null until the first initEnv call and is
     * overwritten on every request, so all callers share the last values written.
     */
    private static String hostUrl = null;
    private static String appKey = null;
    private static String appSecret = null;

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd");
        return gsonBuilder.create();
    }

    /**
     * Server type 2 selects the sandbox router with the constant app id and TV secret. Type 1 and
     * any other value both use the production router with the key and secret configured on
     * OTTPlayer.
     */
    private static void initEnv() {
        if(OTTPlayer.getInstance().getServerType() == 2) {
            hostUrl = MtopConstants.sandboxRouterUrl;
            appKey = MtopConstants.appId;
            appSecret = MtopConstants.tvAppSecret;
        }else if(OTTPlayer.getInstance().getServerType() == 1){
            hostUrl = MtopConstants.routerUrl;
            appKey = OTTPlayer.getInstance().getAppKey();
            appSecret = OTTPlayer.getInstance().getAppSecret();
        } else {
            hostUrl = MtopConstants.routerUrl;
            appKey = OTTPlayer.getInstance().getAppKey();
            appSecret = OTTPlayer.getInstance().getAppSecret();
        }

        if (SLog.isEnable()) {
            SLog.d("TopDAO", "checkTopEnv stAppKey=" + appKey + " stHostUrl=" + hostUrl);
        }
    }

    /**
     * Returns the local device clock in milliseconds; no network call is made.
     */
    public static long getServerTime() {
        if (SLog.isEnable()) {
            SLog.d("TopDAO", "getServerTime start");
        }
        return System.currentTimeMillis();
    }

    /**
     * Returns the decoded "model" object only when the call succeeds and its ability.success reads
     * as "true". It returns null in every other case, including a missing model, an error response
     * or any thrown exception.
     */
    public static JSONObject getComplianceAbility(String appId, String projectId){

        if (SLog.isEnable()) {
            SLog.d("TopDAO", "getComplianceAbility start");
        }

        initEnv();

        ComplianceAbilityRequest request = new ComplianceAbilityRequest();
        request.setDataType("ability");
        request.setAppId(appId);
        request.setProjectId(projectId);
        String ip = NetworkUtil.getIpAddress();
        if(SLog.isEnable()){
            SLog.d("TopDAO", "getComplianceAbility ip=" + ip);
        }
        // A missing local address is replaced by a fixed fallback, so the params JSON always
        // carries an "ip" value.
        if(TextUtils.isEmpty(ip)){
            ip = "192.168.0.1";
        }
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("ip", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setParams(paramsObject.toString());
        request.setTimestamp(TimeStampManager.getCurrentTimeStamp());
        if (SLog.isEnable()) {
            SLog.d("TopDAO", "getComplianceAbility setTimestamp 1509438635L");
        }
        // Arguments are the JSON format, a 15000 ms connect timeout and a 30000 ms read timeout.
        // The parser is turned off, so the raw body is read by hand below.
        DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", 15000, 30000);
        client.setNeedEnableParser(false);
        if (SLog.isEnable()) {
            SLog.d("TopDAO", "getComplianceAbility setIgnoreSSLCheck false");
        }
        client.setIgnoreSSLCheck(false);
        client.setUseSimplifyJson(true);

        try {
            YoukuOttAlicbFacadeserviceGetdataResponse response = client.execute(request);
            String body = response.getBody();
            if(OTTPlayer.getInstance().isDebug()){
                Logger2.d("TopDAO", "getComplianceAbility success, body=" + body);
            }
            // parseObject yields null for a null or empty body, which skips both the success check
            // and the error reporting.
            JSONObject rspClass = JSONObject.parseObject(body);
            if(response.isSuccess() && rspClass != null){
                JSONObject dataResult = null;
                // The model arrives as a JSON string nested inside the response, so it is parsed a
                // second time.
                String model = rspClass.getString("model");
                if(!TextUtils.isEmpty(model)){
                    dataResult = JSONObject.parseObject(model);
                }
                if (dataResult != null && dataResult.containsKey("ability")) {
                    JSONObject ability = dataResult.getJSONObject("ability");
                    // getString returns the string form of the value, so both a boolean true and
                    // the string "true" pass this check.
                    if (ability != null && "true".equals(ability.getString("success"))) {
                        return dataResult;
                    }
                }
            }

            // Reached on failure or when the ability check fails; only an "error_response" object
            // is logged and reported to UT, and the method then returns null.
            if (rspClass != null) {
                JSONObject errResult = rspClass.getJSONObject("error_response");
                if (errResult != null) {
                    String code = errResult.getString("code");
                    String msg = errResult.getString("msg");
                    String subcode = errResult.getString("sub_code");
                    String submsg = errResult.getString("sub_msg");
                    SLog.e("TopDAO", "getComplianceAbility error code=" + code + " sub_code=" + subcode + " sub_msg=" + submsg + " msg=" + msg);
                    OttUtManager.getInstance().reportCloudConfigError(code, msg, subcode, submsg);
                }
            }
        } catch (Throwable e1) {
            SLog.e("TopDAO", "getComplianceAbility exception:", e1);
        }
        return null;
    }


    /**
     * Builds a fresh clazz instance from the response and attaches a DefaultErrorInfo to it. That
     * error info is null on success and typed as SERVER, AUTH, DATA or NETWORK otherwise. clazz
     * needs a no-arg constructor; if it cannot be instantiated, null may be returned.
     */
    public static <T extends MTopInfoBase> T getTaoTvTopInfo(MediaType mediaType, String videoId, String systemId, Class<T> clazz) {
        initEnv();
        DefaultErrorInfo errorInfo = new DefaultErrorInfo();
        errorInfo.setMediaType(mediaType);
        // errDetail is attached to errorInfo before any branch runs, so the later setCode and
        // setErrorMessage calls change the detail that the caller receives.
        final ErrorDetail errDetail = ErrorDetail.createErrorDetail(mediaType);
        errorInfo.setErrorDetail(errDetail);
        T stVideoInfo = null;

        TaoTvTopInfoRequest req = new TaoTvTopInfoRequest();

        //构建请求参数
        String strSystemInfo = OttSystemConfig.getSystemInfoObject(systemId, null).toString();
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("TopDAO", "getTaoTvTopInfo videoId=" + videoId + " systemInfo=" + strSystemInfo);
        }
        req.setSystemInfo(strSystemInfo);
        try {
            // A non-numeric videoId only logs an error; the request is still sent without a video
            // id.
            long lvId = Long.parseLong(videoId);
            req.setVideoId(lvId);
        } catch (NumberFormatException e) {
            // ignore
            SLog.e("TopDAO", "getTaoTvTopInfo invalid videoId:" + videoId);
        }
        req.setSystemId(systemId);

        req.setTimestamp(TimeStampManager.getCurrentTimeStamp());
        DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", 15000, 30000);
        client.setNeedEnableParser(false);
        client.setIgnoreSSLCheck(false);
        client.setUseSimplifyJson(true);
        try {
            YoukuOttPlayserviceGetplayurlResponse response = client.execute(req);
            // On a gateway failure, a subCode containing NO_AUTHORITY maps to the no-authority
            // code. Otherwise a numeric errorCode is used as is, and anything unparsable, such as
            // null, falls back to the generic fail code. An empty instance is still returned.
            if(!response.isSuccess()){
                errorInfo.setErrorType(ErrorType.SERVER_ERROR);
                String errorCode = response.getErrorCode();
                String subCode = response.getSubCode();
                String subMsg = response.getSubMsg();
                String errorMsg = response.getMsg();
                SLog.e("TopDAO", "getTaoTvTopInfo error errorcode=" + errorCode + " subcode1=" + subCode
                        + " submsg1=" + subMsg + " msg2=" + errorMsg);
                if (!TextUtils.isEmpty(subCode) && subCode.contains("NO_AUTHORITY")) {
                    errDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                    errDetail.setErrorMessage(subMsg);
                } else {
                    int retCode = 0;
                    try {
                        retCode = Integer.parseInt(errorCode);
                    } catch (NumberFormatException e) {
                        retCode = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                    }
                    errDetail.setCode(retCode);
                    errDetail.setErrorMessage(subMsg);
                }
                stVideoInfo = clazz.newInstance();
            } else {
                String body = response.getBody();
                if(OTTPlayer.getInstance().isDebug()){
                    Logger2.d("TopDAO", "getTaoTvTopInfo success, body=" + body);
                }
                // The instance is created before parsing so that a non-empty body fills its
                // fields, even if the checks below later mark it as an error.
                stVideoInfo = clazz.newInstance();

                if (!TextUtils.isEmpty(body)) {
                    stVideoInfo.parseFromJson(body);
                }

                JSONObject rspClass = JSONObject.parseObject(body);
                // A body with no "result" key is treated as an authorization failure and uses the
                // same subCode and errorCode mapping as the failure branch.
                if (rspClass == null || !rspClass.containsKey("result")) {
                    // 包名没有权限
                    errorInfo.setErrorType(ErrorType.AUTH_ERROR);
                    String errorCode = response.getErrorCode();
                    String subCode = response.getSubCode();
                    String subMsg = response.getSubMsg();
                    if (!TextUtils.isEmpty(subCode) && subCode.contains("NO_AUTHORITY")) {
                        errDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                        errDetail.setErrorMessage(subMsg);
                    } else {
                        int retCode = 0;
                        try {
                            retCode = Integer.parseInt(errorCode);
                        } catch (NumberFormatException e) {
                            retCode = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                        }
                        errDetail.setCode(retCode);
                        errDetail.setErrorMessage(subMsg);
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.v("TopDAO", String.format("getTaoTvTopInfo end, success"));
                    }
                    JSONObject result = rspClass.getJSONObject("result");
                    if (result != null) {
                        // err_code "0", a null value, or a missing key means success and clears
                        // the error. Codes 1 to 6 and 1000 map to named video errors. Any other
                        // code becomes a DATA_ERROR with its numeric value.
                        if (result.containsKey("err_code")) {
                            String errCode = result.getString("err_code");
                            if (errCode == null) {
                                // Clearing errorInfo makes setMediaError receive null, which marks
                                // the result as playable.
                                errorInfo = null;
                            } else if (errCode.equals("1")) { // 一下错误信息
                                // error描述，无影片或videoId不合法
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errDetail.setCode(ErrorCodes.MTOP_VideoNotExist.getCode());
                                errDetail.setErrorMessage(ErrorCodes.MTOP_VideoNotExist.getMessage());
                            } else if (errCode.equals("2")) {
                                // eerror描述，影片未上线
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errDetail.setCode(ErrorCodes.MTOP_VideoOffline.getCode());
                                errDetail.setErrorMessage(ErrorCodes.MTOP_VideoOffline.getMessage());
                            } else if (errCode.equals("3")) {
                                // eerror描述，影片无源
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errDetail.setCode(ErrorCodes.MTOP_NoOnlineResource.getCode());
                                errDetail.setErrorMessage(ErrorCodes.MTOP_NoOnlineResource.getMessage());
                            } else if (errCode.equals("4")) {
                                // error描述，影片无支持源
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errDetail.setCode(ErrorCodes.MTOP_NoSupportedResource.getCode());
                                errDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedResource.getMessage());
                            } else if (errCode.equals("5") || errCode.equals("1000")) {
                                // eerror描述，影片无支持试看源
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errDetail.setCode(ErrorCodes.MTOP_NoSupportedTrialResource.getCode());
                                errDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedTrialResource.getMessage());
                            } else if (errCode.equals("6")) {
                                // error描述，影片无支持正片源
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errDetail.setCode(ErrorCodes.MTOP_NoSupportedNormalResource.getCode());
                                errDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedNormalResource.getMessage());
                            } else if (errCode.equals("0")) {
                                // OK
                                errorInfo = null;
                            } else {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                int retCode = 0;
                                // isDigitsOnly rejects signs and letters, so "42" gives code 42,
                                // while "-1" or "E9" gives code 0.
                                if (!TextUtils.isEmpty(errCode) && TextUtils.isDigitsOnly(errCode)) {
                                    retCode = Integer.valueOf(errCode);
                                }
                                errDetail.setCode(retCode);
                            }
                        } else {
                            errorInfo = null;
                        }
                    } else {
                        // Taken when "result" is present but is not a usable object; it is
                        // reported as a data error with the get-URL failure code.
                        errorInfo.setErrorType(ErrorType.DATA_ERROR);
                        // MTOP接口返回的数据异常
                        errDetail.setCode(ErrorCodes.MTOP_GETURL_FAIL.getCode());
                        errDetail.setErrorMessage(ErrorCodes.MTOP_GETURL_FAIL.getMessage());
                    }
                }
            }
        } catch (Throwable e1) {
            // This catches network errors as well as failures in parsing or instantiation from the
            // paths above. A fresh instance replaces any partly filled one and carries
            // NETWORK_ERROR with the exception's message.
            try {
                stVideoInfo = clazz.newInstance();
                SLog.e("TopDAO", "getTaoTvTopInfo exception:", e1);
                // 网络异常
                errorInfo.setErrorType(ErrorType.NETWORK_ERROR);
                errDetail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
                errDetail.setErrorMessage(e1.getLocalizedMessage());
            } catch (Throwable e) {
                // instance creation failed; keep what was built before
            }
        }
        // stVideoInfo stays null only when no instance could be created; otherwise the accumulated
        // error info, or null on success, is attached before it is returned.
        if (stVideoInfo != null) {
            stVideoInfo.setMediaError(errorInfo);
        }
        return stVideoInfo;
    }


}
