/*
 * Sends MTop API requests through BusinessMTopDao and turns the MtopResponse into a string, a JSON
 * data object or an MTopResult. Each public method calls doRequest, which may first merge common
 * properties into the params, then decodes the response bytes as UTF-8, records a local error
 * code, and logs and reports that code when it is set. After that, checkResponse maps a null or
 * failed response to an MTopException code. requestString and requestJson throw on any failure,
 * while requestResult stores the exception in the object it returns.
 */
package com.youku.tv.mws.impl.provider.mtop;

import android.text.TextUtils;
import android.util.Log;

import com.youku.android.mws.provider.env.EnvProvider;
import com.yunos.tv.common.log.Logger2;
import com.youku.android.mws.provider.mtop.IMTopProvider;
import com.youku.android.mws.provider.mtop.MTopException;
import com.youku.android.mws.provider.mtop.MTopLimitException;
import com.youku.android.mws.provider.mtop.MTopResult;
import com.youku.android.mws.provider.mtop.MtopRequest2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.manager.TagPropertyManager;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMTopProvider implements IMTopProvider {

    /**
     * These constants are joined into the reported name: errmsg msg_str_null for api X gives
     * api_X_error_code_msg_str_null.
     */
    public static final String mtop_monitor = "MtopYMonitor";
    public static final String mtop_request = "MtopYRequest";
    public static final String mtop_tag = "api_";
    public static final String mtop_arg = "_error_code_";

    @Override
    public String requestString(MtopRequest2 req) throws MTopException {
        MtopResponse response = doRequest(req);
        // errmsg stays empty on success; each failure stage sets its own code, which is both
        // reported and used as the exception message.
        String errmsg = "";
        String result = null;
        if (response != null) {
            try {
                byte[] data = response.getBytedata();
                if (data != null) {
                    result = new String(data, "UTF-8");
                }
                if (!TextUtils.isEmpty(result)) {
                    // success
                    if (BusinessConfig.debugEnabled) {
                        Logger2.debug("BusinessMTopDao", "api=" + req.api + " version=" + req.version + " domain="
                                + req.domain + " post=" + req.post);
                        Logger2.print("BusinessMTopDao", "result=" + result);
                    }
                } else {
                    errmsg = "msg_str_null";
                }
            } catch (UnsupportedEncodingException e) {
                errmsg = "msg_str_local_unexc";
                e.printStackTrace();
            } catch (Exception e) {
                // Keeps an error code that was already set, otherwise falls back to
                // msg_str_local_exc.
                errmsg = TextUtils.isEmpty(errmsg) ? "msg_str_local_exc" : errmsg;
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(errmsg)) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("BusinessMTopDao", "errmsg:str=" + errmsg);
            }

            // Reported once per failed call with the value 1.0.
            com.alibaba.mtl.appmonitor.a.b.a(mtop_monitor, mtop_request, mtop_tag + req.api + mtop_arg + errmsg, 1.0);
        }

        // Runs before the local error is thrown, so a null or failed response throws its own code,
        // and a local error code is thrown only when the response itself succeeded.
        checkResponse(req, response);
        if (!TextUtils.isEmpty(errmsg)) {
            throw new MTopException(2000, errmsg);
        }
        if (result == null) {
            throw new MTopException(2000, "mtop_result_null");
        }
        return result;
    }

    @Override
    public JSONObject requestJson(MtopRequest2 req) throws MTopException {
        MtopResponse response = doRequest(req);
        String errmsg = "";
        JSONObject result = null;
        if (response != null) {
            try {
                String resultJson = null;
                byte[] data = response.getBytedata();
                if (data != null) {
                    resultJson = new String(data, "UTF-8");
                }
                if (!TextUtils.isEmpty(resultJson)) {
                    // success
                    if (BusinessConfig.debugEnabled) {
                        Logger2.debug("BusinessMTopDao", "api=" + req.api + " version=" + req.version + " domain="
                                + req.domain + " post=" + req.post);
                        Logger2.print("BusinessMTopDao", "resultJson=" + resultJson);
                    }
                    // Malformed text makes this constructor throw JSONException, which the generic
                    // catch below turns into msg_str_local_exc.
                    JSONObject jsonObj = new JSONObject(resultJson);
                    if (jsonObj != null && jsonObj.has("ret")) {
                        String ret = jsonObj.toString();
                        // Success is decided by searching the whole serialized object for the text
                        // SUCCESS, not just the ret field; optJSONObject gives null when data is
                        // missing or is not an object, and that later throws mtop_result_null.
                        if (ret.contains("SUCCESS")) {
                            result = jsonObj.optJSONObject("data");
                        } else {
                            errmsg = "msg_json_server_exc";
                        }
                    } else {
                        errmsg = "msg_json_server_fail";
                    }
                } else {
                    errmsg = "msg_json_null";
                }
            } catch (UnsupportedEncodingException e) {
                errmsg = "msg_str_local_unexc";
                e.printStackTrace();
            } catch (Exception e) {
                if (TextUtils.isEmpty("")) {
                    errmsg = "msg_str_local_exc";
                }
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(errmsg)) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("BusinessMTopDao", "errmsg:json=" + errmsg);
            }

            com.alibaba.mtl.appmonitor.a.b.a(mtop_monitor, mtop_request, mtop_tag + req.api + mtop_arg + errmsg, 1.0);
        }

        checkResponse(req, response);
        if (!TextUtils.isEmpty(errmsg)) {
            throw new MTopException(2000, errmsg);
        }
        if (result == null) {
            throw new MTopException(2000, "mtop_result_null");
        }
        return result;
    }

    @Override
    public MTopResult requestResult(MtopRequest2 req) {
        // Starts as a failure that carries api and version, so the caller gets an object back even
        // when the request fails.
        MTopResult r = new MTopResult();
        r.api = req.api;
        r.v = req.version;
        r.success = false;

        MtopResponse response = doRequest(req);
        String errmsg = "";
        // Starts as the empty string, so a failed decode leaves the returned data empty rather
        // than null.
        String result = "";
        if (response != null) {
            try {
                byte[] data = response.getBytedata();
                if (data != null) {
                    result = new String(data, "UTF-8");
                }
                if (!TextUtils.isEmpty(result)) {
                    // success
                    if (BusinessConfig.debugEnabled) {
                        Logger2.debug("BusinessMTopDao", "api=" + req.api + " version=" + req.version + " domain="
                                + req.domain + " post=" + req.post);
                        Logger2.print("BusinessMTopDao", "result=" + result);
                    }
                } else {
                    errmsg = "msg_str_null";
                }
            } catch (UnsupportedEncodingException e) {
                errmsg = "msg_str_local_unexc";
                e.printStackTrace();
            } catch (Exception e) {
                errmsg = TextUtils.isEmpty(errmsg) ? "msg_str_local_exc" : errmsg;
                e.printStackTrace();
            }
        }

        // Decode errors are only logged and reported here and are not stored in r, so a successful
        // response whose bytes were missing still comes back with success true and empty data.
        if (!TextUtils.isEmpty(errmsg)) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("BusinessMTopDao", "errmsg:str=" + errmsg);
            }

            com.alibaba.mtl.appmonitor.a.b.a(mtop_monitor, mtop_request, mtop_tag + req.api + mtop_arg + errmsg, 1.0);
        }

        try {
            checkResponse(req, response);
            r.data = result;
            // checkResponse throws for a null or unsuccessful response, so this line is reached
            // only when isApiSuccess is true.
            r.success = response.isApiSuccess();

            Map<String, List<String>> headers = response.getHeaderFields();
            if (headers != null && !headers.isEmpty()) {
                r.headers.putAll(headers);
            }
        } catch (MTopException e) {
            // success stays false and the mapped exception is kept for the caller.
            r.error = e;
        }
        return r;
    }

    private MtopResponse doRequest(MtopRequest2 req) {
        JSONObject params = req.params;

        // Common properties are added only when a property key is given or useTagProperty is set;
        // useTagProperty decides which source fills them.
        if (!TextUtils.isEmpty(req.propertyKey) || req.useTagProperty) {
            JSONObject comdata = null;
            // add common data
            if (req.useTagProperty) {
                comdata = new JSONObject();
                try {
                    // A failure here is printed and ignored, and comdata keeps whatever was filled
                    // before it.
                    TagPropertyManager.fillPropertyObject(comdata);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                comdata = new JSONObject();
                BusinessConfig.fillParams(comdata, true);
            }

            if (req.extraProperty != null) {
                Iterator<String> it = req.extraProperty.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    try {
                        // Extra entries are written over the common data, so an extra key replaces
                        // a common key of the same name.
                        comdata.putOpt(key, req.extraProperty.opt(key));
                    } catch (JSONException e) {
                    }
                }
            }

            // The common data goes in as one JSON string under propertyKey, or under property when
            // no key is given. When req.params is not null, that same object is changed in place.
            String propertyKey = TextUtils.isEmpty(req.propertyKey) ? "property" : req.propertyKey;
            if (params == null) {
                params = new JSONObject();
            }

            try {
                params.putOpt(propertyKey, comdata.toString());
            } catch (JSONException e) {
            }
        }

        // A null or empty domain is passed on as the empty string.
        final String domain = TextUtils.isEmpty(req.domain) ? "" : req.domain;

        if (BusinessConfig.debugEnabled) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("BusinessMTopDao", "api=" + req.api + " version=" + req.version + " domain=" + domain
                        + " post=" + req.post);
                Logger2.print("BusinessMTopDao", "params=" + params);
            }
        }

        MtopResponse response = BusinessMTopDao.getMtopResponse(req.api, req.version,
                EnvProvider.getInstance().getDeviceInfo(), params,
                (String) null, domain, false, req.requestOption, false, req.post, true);

        return response;
    }

    /**
     * Returns normally only when the response is not null and isApiSuccess is true; every other
     * case throws.
     */
    private void checkResponse(MtopRequest2 req, MtopResponse response) throws MTopException {
        if (response == null) {
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.warn("BusinessMTopDao", "api=" + req.api + " response=null");
            }

            // -9999 with an empty message is used both for a null response and for a failure that
            // matches none of the checks below.
            throw new MTopException(-9999, "");
        }

        if (response != null && !response.isApiSuccess()) {
            String errorCode = response.getRetCode();
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.warn("BusinessMTopDao", "api=" + req.api + " errorCode=" + errorCode);
            }

            // The two flow-limit codes raise MTopLimitException before any other check, so they
            // count as a limit even if another flag is also set.
            if ("ANDROID_SYS_API_FLOW_LIMIT_LOCKED".equals(errorCode)
                    || "FAIL_SYS_TRAFFIC_LIMIT".equals(errorCode)) {
                throw new MTopLimitException(errorCode);
            }

            // The remaining checks run in a fixed order, and the first flag that matches decides
            // the code, from 1001 to 1006.
            if (response.isIllegelSign()) {
                // Signature error.
                throw new MTopException(1001, errorCode);
            }

            if (response.isSessionInvalid()) {
                // Invalid TOP session.
                throw new MTopException(1002, errorCode);
            }

            if (response.isNoNetwork()) {
                // No network.
                throw new MTopException(1003, errorCode);
            }

            if (response.isNetworkError()) {
                // Network is unstable.
                throw new MTopException(1004, errorCode);
            }

            if (response.isMtopSdkError()) {
                // Mtop SDK is throwing errors.
                throw new MTopException(1005, errorCode);
            }

            if (response.isMtopServerError()) {
                // Mtop server is throwing errors.
                throw new MTopException(1006, errorCode);
            }

            throw new MTopException(-9999, "");
        }
    }

}
