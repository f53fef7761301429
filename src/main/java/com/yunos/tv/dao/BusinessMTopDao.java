/*
 * Builds and sends synchronous requests to the mtop gateway through one named Mtop instance. Every
 * path ends in getMtopResponse, which assembles the request and builder, can merge in tag
 * properties and session data, and reports failed answers to the set ErrorHandler. request adds
 * checkResponse, which turns a failed answer into an MTopException by category, and decodes the
 * body as UTF-8. dataOf then pulls the "data" object out of that text. The auth code, error
 * handler and DEBUG_DATA flag are static and shared by all callers.
 */
package com.yunos.tv.dao;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.error.ErrorHandler;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.manager.TagPropertyManager;

import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

/**
 * The app's requests to the mtop gateway, all through the shared "INNER" Mtop instance: the
 * answer as the whole gateway JSON text (requestJSONObjectString, syncMTopRequest*), as its data
 * object (requestJSONObject) or as the SDK's response (getMtopResponse). A failed answer throws
 * an MTopException with the app's error code and is first handed to the error handler.
 */
public class BusinessMTopDao {

    private static final String TAG = "BusinessMTopDao";

    /**
     * When set, each successful request through request logs its whole answer text, which can be
     * large.
     */
    public static boolean DEBUG_DATA = false;

    /** The Mtop instance id that MtopInitJob configures. */
    private static final String MTOP_INSTANCE = "INNER";

    /** The API that answers the device's compliance abilities and domains. */
    private static final String COMPLIANCE_ABILITY_API = "mtop.yunos.tvpublic.compliance.ability.get";

    /** The API that answers the tag map (tag key to its value source) for a set of values. */
    private static final String TAG_MAP_API = "mtop.yunos.tvpublic.tag.map.get";

    private static final String SERVER_TIME_API = "mtop.common.gettimestamp";

    /**
     * Given to the builder with the app key on each request; it is null until setMtopAuthCode is
     * called.
     */
    private static String sMtopAuthCode;
    /**
     * While null, failed answers are only thrown or returned, not reported.
     */
    private static ErrorHandler sErrorHandler;

    public static Mtop getMtopObj() {
        // Looked up by instance id on each call rather than cached in a field.
        return Mtop.a(MTOP_INSTANCE, BusinessConfig.getAppContext());
    }

    /** True when requests go through the mtop SDK (always, here). */
    public static boolean useMtopSdk() {
        return true;
    }

    /** The app key the Mtop instance was configured with, else the app's key. */
    public static String getAppkey() {
        String appKey = getMtopObj().b().j;
        // An empty configured key falls back to AppConfig.mtopAppKey, so a request still carries a
        // key.
        return TextUtils.isEmpty(appKey) ? com.yunos.tv.config.AppConfig.mtopAppKey : appKey;
    }

    public static String getMtopAuthCode() {
        return sMtopAuthCode;
    }

    public static void setMtopAuthCode(String authCode) {
        sMtopAuthCode = authCode;
    }

    public static void setErrorHandler(ErrorHandler handler) {
        sErrorHandler = handler;
    }

    /** The gateway host that remote config names for requests without their own domain. */
    public static String getOrangeMtopDomainSdk() {
        // The empty default means no domain override when the key is absent.
        return ConfigManager.getInstance().getValue("mtop_domain_sdk", "");
    }

    /** The server's time in seconds, or 0 when the server can't be asked. */
    public static long getCNZZServerTime() {
        try {
            // Asks with version "*" and no token, data, ecode or domain. Every flag is false, so
            // no tag properties, session or POST are used.
            MtopResponse response = getMtopResponse(SERVER_TIME_API, "*", null, null, null, null,
                    false, false, false, false);
            if (response.isApiSuccess() && response.getDataJsonObject() != null) {
                // The data's "t" is in milliseconds, and integer division drops the remainder, so
                // 5999 gives 5. A missing "t" gives 0.
                long millis = response.getDataJsonObject().optLong("t", 0);
                return millis / 1000;
            }
        } catch (Exception e) {
            // Any failure, including a thrown request, gives 0 instead of an exception.
            Log.w(TAG, "getCNZZServerTime", e);
        }
        return 0;
    }

    public static MtopResponse getMtopResponse(String api, String version, String token, JSONObject data,
                                               String ecode, String domain, boolean addSpecial, boolean needAc,
                                               boolean useWua, boolean post) {
        // Same as the full form, with needSession false.
        return getMtopResponse(api, version, token, data, ecode, domain, addSpecial, needAc, useWua, post, false);
    }

    /**
     * Sends one request and returns the SDK's response (never null). addSpecial adds the tag
     * properties to the data; needAc sends the signed-in session with a request to its own
     * domain; post sends the request as POST.
     */
    public static MtopResponse getMtopResponse(String api, String version, String token, JSONObject data,
                                               String ecode, String domain, boolean addSpecial, boolean needAc,
                                               boolean useWua, boolean post, boolean needSession) {
        if (data == null) {
            // A fresh object gives the tag properties and toMap an object to work on.
            data = new JSONObject();
        }
        if (addSpecial) {
            // This must run before data is turned into text below, or the added properties would
            // not be sent.
            TagPropertyManager.putTagProperty(data, needAc);
        }
        JSMTopParams params = new JSMTopParams();
        params.setApi(api);
        params.setVersion(version);
        params.setData(data.toString());
        params.setUseWua(useWua);
        params.setNeedSession(needSession);
        // The request below reads its api, version, data and flags back from this info object.
        MTopRequstInfo info = new MTopRequstInfo(params);

        Mtop mtop = getMtopObj();
        // Session data is only touched for needAc requests with an explicit domain. When the user
        // is signed in but stoken or ytid is empty, nothing is changed.
        if (needAc && !TextUtils.isEmpty(domain)) {
            if (LoginManager.instance().isLogin()) {
                String stoken = LoginManager.instance().getStoken();
                String ytid = LoginManager.instance().getYoukuID();
                if (!TextUtils.isEmpty(stoken) && !TextUtils.isEmpty(ytid)) {
                    mtop.a(stoken, ytid);
                }
            } else {
                mtop.f();
            }
        }
        // A null or empty token leaves the instance as it is.
        if (!TextUtils.isEmpty(token)) {
            mtop.c(token);
        }

        MtopRequest request = new MtopRequest();
        request.setApiName(info.api);
        request.setVersion(info.ver);
        request.setData(info.data);
        request.setNeedEcode(info.bNeedEcode);
        request.setNeedSession(info.bNeedSId);
        // The data also goes as a flat string map, built by toMap.
        request.dataParams = toMap(data);

        mtopsdk.mtop.intf.a builder = mtop.a(request, BusinessConfig.getTtid());
        builder.b(getAppkey(), getMtopAuthCode());
        if (!TextUtils.isEmpty(ecode)) {
            builder.c(ecode);
        }
        if (info.bUseWUA) {
            builder.n();
        }
        // An explicit domain wins over the configured one; with neither, no domain is set here.
        if (!TextUtils.isEmpty(domain)) {
            builder.d(domain);
        } else if (!TextUtils.isEmpty(getOrangeMtopDomainSdk())) {
            builder.d(getOrangeMtopDomainSdk());
        }
        builder.b(HttpRequestManager.defaultHeaders());
        // Without post, the builder's method is left unset.
        if (post) {
            builder.a(MethodEnum.POST);
        }
        MtopResponse response = builder.c();
        if (BusinessConfig.debugEnabled) {
            // Only the api and codes are logged here; the body is logged by request when
            // DEBUG_DATA is set.
            Log.i(TAG, "api=" + api + " ret=" + response.getRetCode() + " code=" + response.getResponseCode());
        }
        // Runs for every failed answer before any exception is thrown, including those from
        // syncMTopRequestString and getCNZZServerTime.
        if (!response.isApiSuccess() && sErrorHandler != null) {
            sErrorHandler.onError(response.getRetCode(), response.getRetMsg());
        }
        return response;
    }

    /** The whole answer as JSON text; a failed answer throws. */
    private static String request(String api, String version, String token, JSONObject data, String ecode,
                                  String domain, boolean addSpecial, boolean needAc, boolean post) throws MTopException {
        MtopResponse response = getMtopResponse(api, version, token, data, ecode, domain, addSpecial, needAc,
                false, post);
        checkResponse(response);
        byte[] bytes = response.getBytedata();
        // Decoded as UTF-8; a response with no body gives null, not an empty string.
        String result = bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        if (DEBUG_DATA) {
            Logger2.d(TAG, api + " result=" + result);
        }
        return result;
    }

    /** Throws the app's error for a failed answer. */
    private static void checkResponse(MtopResponse response) throws MTopException {
        if (response.isApiSuccess()) {
            return;
        }
        // Order matters: a response matching more than one check gets the first code. For example,
        // a session-invalid network error maps to MTOP_NETWORK_ERROR.
        if (response.isNetworkError() || response.isNoNetwork()) {
            throw new MTopException(ErrorCodes.MTOP_NETWORK_ERROR, response.getRetMsg());
        }
        if (response.isSessionInvalid()) {
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY, response.getRetMsg());
        }
        if (response.isMtopServerError()) {
            throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL, response.getRetMsg());
        }
        // Any other failure gets the generic message-fail code.
        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
    }

    private static JSONObject dataOf(String result) throws MTopException {
        if (result == null) {
            // No body gives null rather than an exception.
            return null;
        }
        try {
            // A body that is not JSON throws MTOP_DATA_ERROR; valid JSON without a "data" object
            // gives null.
            return new JSONObject(result).optJSONObject("data");
        } catch (Exception e) {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR, e.toString());
        }
    }

    public static String syncMTopRequest(String api, String version, String token, JSONObject params, String ecode,
                                         boolean addSpecial, boolean needAc) throws MTopException {
        // No explicit domain, so the configured gateway domain applies if one is set; the request
        // is not sent as POST.
        return request(api, version, token, params, ecode, null, addSpecial, needAc, false);
    }

    public static String syncMTopRequestPost(String api, String version, String token, JSONObject params,
                                             boolean addSpecial, boolean needAc) throws MTopException {
        return request(api, version, token, params, null, null, addSpecial, needAc, true);
    }

    public static String syncMTopRequestPost(String api, String version, String token, JSONObject params,
                                             boolean addSpecial, boolean needAc, String domain) throws MTopException {
        return request(api, version, token, params, null, domain, addSpecial, needAc, true);
    }

    /** The answer's data object. */
    public static JSONObject syncMTopRequestJson(String api, String version, String token, JSONObject params,
                                                 String ecode, boolean addSpecial, boolean needAc) throws MTopException {
        // Goes through syncMTopRequest, so a failed answer throws before dataOf runs.
        return dataOf(syncMTopRequest(api, version, token, params, ecode, addSpecial, needAc));
    }

    /** The gateway's answer as JSON text, failed or not (null when no answer came). */
    public static String syncMTopRequestString(String api, String version, String token, JSONObject params,
                                               String ecode, String domain, boolean addSpecial, boolean needAc,
                                               boolean post) {
        MtopResponse response = getMtopResponse(api, version, token, params, ecode, domain, addSpecial, needAc,
                false, post);
        byte[] bytes = response.getBytedata();
        // There is no checkResponse here, so a failed answer's text comes back for the caller to
        // read its ret codes.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String requestJSONObjectString(String api, String version, String token, JSONObject params)
            throws MTopException {
        // Tag properties are added by default in this form.
        return requestJSONObjectString(api, version, token, params, true);
    }

    public static String requestJSONObjectString(String api, String version, String token, JSONObject params,
                                                 boolean addSpecial) throws MTopException {
        return request(api, version, token, params, null, null, addSpecial, false, false);
    }

    public static String requestJSONObjectString(String api, String version, String token, String domain,
                                                 boolean needAc, JSONObject params) throws MTopException {
        // Always adds tag properties; needAc with a non-empty domain also sets the session.
        return request(api, version, token, params, null, domain, true, needAc, false);
    }

    /** As requestJSONObjectString, without the tag properties. */
    public static String requestJSONObjectStringNotTag(String api, String version, String token, JSONObject params,
                                                       boolean post) throws MTopException {
        return request(api, version, token, params, null, null, false, false, post);
    }

    public static JSONObject requestJSONObject(String api, String version, String token, JSONObject params)
            throws MTopException {
        // Tag properties on and no session, as in the four-argument requestJSONObjectString.
        return dataOf(requestJSONObjectString(api, version, token, params));
    }

    public static JSONObject requestJSONObject(String api, String version, String token, boolean addSpecial,
                                               JSONObject params) throws MTopException {
        return dataOf(requestJSONObjectString(api, version, token, params, addSpecial));
    }

    public static JSONObject requestJSONObject(String api, String version, String token, String domain,
                                               boolean needAc, JSONObject params) throws MTopException {
        return dataOf(requestJSONObjectString(api, version, token, domain, needAc, params));
    }

    public static Reader requestJSONObjectStream(String api, String version, String token, JSONObject params)
            throws MTopException {
        return requestJSONObjectStream(api, version, token, params, false);
    }

    /** The whole answer as a reader; isLogin sends the signed-in session. */
    public static Reader requestJSONObjectStream(String api, String version, String token, JSONObject params,
                                                 boolean isLogin) throws MTopException {
        String result = request(api, version, token, params, null, null, true, isLogin, false);
        // A missing body becomes an empty reader rather than null.
        return new StringReader(result == null ? "" : result);
    }

    /** The device's compliance answer: {"domain": {...}, "ability": {...}}. */
    public static JSONObject getComplianceAbility(String deviceId, String tags, String domain) throws MTopException {
        JSONObject params = new JSONObject();
        try {
            params.put("deviceId", deviceId);
            params.put("tags", tags);
        } catch (Exception e) {
            // Any JSON error here is rethrown with the app's internal-error code.
            throw new MTopException(ErrorCodes.MTOP_INTRNEL_ERROR, e.toString());
        }
        // The device id also goes as the request token; tag properties are not added.
        return dataOf(request(COMPLIANCE_ABILITY_API, "1.0", deviceId, params, null, domain, false, false, false));
    }

    /** The tag map the server gives for the property values: tag key to its value source. */
    public static Map<String, String> getTagMapKeys(JSONObject values) throws MTopException {
        JSONObject params = new JSONObject();
        try {
            // The values go as one JSON string under "property"; null sends "{}".
            params.put("property", values == null ? "{}" : values.toString());
        } catch (Exception e) {
            throw new MTopException(ErrorCodes.MTOP_INTRNEL_ERROR, e.toString());
        }
        JSONObject data = dataOf(request(TAG_MAP_API, "1.0", null, params, null, null, false, false, false));
        JSONObject map = data == null ? null : data.optJSONObject("tagMap");
        // Null when the answer has no data or no "tagMap" object; the values come back as strings.
        return map == null ? null : toMap(map);
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text, so the number 3 becomes "3" and a nested
            // object becomes its JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
