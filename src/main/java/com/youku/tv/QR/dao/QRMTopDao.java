/*
 * Wraps two MTop calls: one generates a QR code payload and one polls its result, and each returns
 * a deserialized result object. Both methods add a system_info field to the caller's parameters
 * and send them with the app API version and the device UUID. They then sort the raw response
 * three ways. An empty response throws a data-error MTopException, a response containing the
 * success marker is deserialized, and anything else throws a message-fail MTopException that
 * carries the raw text.
 */
package com.youku.tv.QR.dao;

import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.QR.entity.AirplayResultRBO;
import com.youku.tv.QR.entity.XcodeQrRBO;
import com.youku.uikit.model.entity.EResult;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.common.log.Logger2;

import org.json.JSONObject;

public class QRMTopDao {
    public static final String TAG = "QRMTopDao";
    /**
     * These API names are public, mutable statics that are read on every call, so reassigning one
     * redirects all later requests.
     */
    public static String generateApi = "mtop.tvdesktop.airplay.generateXcodeQr";
    public static String pollApi = "mtop.tvdesktop.airplay.pollXcodeQr";

    /**
     * A null objParams is replaced by a new empty object. A non-null one is changed in place by
     * the system_info put, so the caller's object holds that key afterwards.
     */
    public static XcodeQrRBO requestXcodeQr(JSONObject objParams) throws Exception {
        JSONObject params = objParams;
        if (params == null) {
            params = new JSONObject();
        }
        params.put("system_info", BusinessConfig.buildParams(true).toString());
        String result = BusinessMTopDao.requestJSONObjectString(generateApi, AppConfig.apiVersion, DeviceInfo.getUUID(), params, true);
        if (BusinessConfig.debugEnabled) {
            Logger2.log("QRMTopDao", "LiveQRCOdeRequest getLiveQRInfo: " + result);
        }
        // Success is a substring test on the raw response text, not a parsed field, so the marker
        // anywhere in the text counts.
        if (TextUtils.isEmpty(result)) {
            Logger2.log("QRMTopDao", "LiveQRCOdeRequest getLiveQRInfo MTOP_DATA_ERROR: " + result);
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        } else if (result.contains("SUCCESS::\u8c03\u7528\u6210\u529f")) {
            return EResult.deserializeResult(result, new TypeReference<EResult<XcodeQrRBO>>() {
            });
        } else {
            Logger2.log("QRMTopDao", "LiveQRCOdeRequest getLiveQRInfo MTOP_MESSAGE_FAIL: " + result);
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }
    }

    /**
     * Follows the same flow as requestXcodeQr but against pollApi. A null argument still sends a
     * request, carrying only system_info.
     */
    public static AirplayResultRBO pollAirplayResult(JSONObject objParams) throws Exception {
        JSONObject params = objParams;
        if (params == null) {
            params = new JSONObject();
        }
        params.put("system_info", BusinessConfig.buildParams(true).toString());
        String result = BusinessMTopDao.requestJSONObjectString(pollApi, AppConfig.apiVersion, DeviceInfo.getUUID(), params, true);
        if (BusinessConfig.debugEnabled) {
            Logger2.log("QRMTopDao", "LiveQRCOdeRequest getAirplayResult: " + result);
        }
        if (TextUtils.isEmpty(result)) {
            Logger2.log("QRMTopDao", "LiveQRCOdeRequest getAirplayResult MTOP_DATA_ERROR: " + result);
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        } else if (result.contains("SUCCESS::\u8c03\u7528\u6210\u529f")) {
            return EResult.deserializeResult(result, new TypeReference<EResult<AirplayResultRBO>>() {
            });
        } else {
            Logger2.log("QRMTopDao", "LiveQRCOdeRequest getAirplayResult MTOP_MESSAGE_FAIL: " + result);
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }
    }
}
