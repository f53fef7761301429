/*
 * Builds a signed query string for an HTTP API. getHttpParams gathers the request fields through
 * initParams, joins them as key=value pairs and appends a sign value computed by sign. The
 * signature is an MD5 hex digest over the app secret and the request fields, with the key and data
 * each hashed first by encode. The same timestamp feeds both the "t" parameter and the signature.
 */
package com.yunos.tv.player.data;

import android.text.TextUtils;

import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.MtopConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class OttMTopParams {

    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static final String HTTP_PARAMS_ENCODING = "UTF-8";

    private static final String SIGN_SPLIT_CHAR = "&";

    public static final String TAG = "SourceMTopParams";

    /**
     * Short form that uses the shared default API version and sends no deviceId.
     */
    public String getHttpParams(final String api,
            final String key,
            final String appSecret,
            final String data,
            long serverTime) throws Exception {
        return getHttpParams(api, MtopConstants.apiVersion, null, key, appSecret, data, serverTime);
    }

    public String getHttpParams(final String api, final String version,
            final String deviceId,
            final String key,
            final String appSecret,
            final String data,
            long serverTime) throws Exception {

        // A missing or non-positive server time falls back to the device clock in seconds and is
        // logged as an error.
        if (serverTime <= 0) {
            serverTime = (System.currentTimeMillis()/1000);
            SLog.e(TAG, " -- sign,severTime error datetime=" + serverTime);
        }

        KeyBuilder keyBuilder = KeyBuilder.obtain();
        Map<String, String> params = initParams(api, key, deviceId, data, version, serverTime);
        int counter = params.size();
        // HashMap iteration order is unspecified, so the order of the pairs can vary between
        // calls; only sign is always last.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            keyBuilder.append(entry.getKey()).append("=")
                    .append(entry.getValue());
            // every entry, including the last, is followed by a separator before "sign"
            if (counter > 1) {
                keyBuilder.append("&");
            }
        }

        keyBuilder.append("sign").append("=").append(sign(api, key, appSecret, data, version, serverTime));

        return keyBuilder.toString();
    }

    private Map<String, String> initParams(final String api,final String key,
            final String deviceId,
            final String data,
            final String version,
            long serverTime) throws NumberFormatException,
            Exception {
        // deviceId and data are added only when non-empty; the other seven keys are always put,
        // even when their values are null.
        Map<String, String> paramsMap = new HashMap<String, String>();

        if(!TextUtils.isEmpty(deviceId)) {
            paramsMap.put("deviceId", deviceId);
        }
        paramsMap.put("ttid", MtopConstants.clientTag);
        paramsMap.put("v", version);
        paramsMap.put("imei", MtopConstants.imei);
        paramsMap.put("imsi", MtopConstants.imsi);
        paramsMap.put("appKey", key);
        paramsMap.put("api", api);
        paramsMap.put("t", String.valueOf(serverTime));
        if(!TextUtils.isEmpty(data)) {
            // The query carries the data URL-encoded, while sign hashes the raw, unencoded text.
            paramsMap.put("data", encodeUrl(data));
        }
        return paramsMap;
    }

    /**
     * Joins the secret, the MD5 hex of key, api, version, imei, imsi, the MD5 hex of data and the
     * time with "&", then returns the MD5 hex of that whole string; deviceId does not enter it.
     */
    private String sign(final String api,
            final String key,
            final String appSecret,
            final String data,
            final String version,
            long severTime) throws JSONException, Exception {
        KeyBuilder keyBuilder = KeyBuilder.obtain();
        keyBuilder.append(appSecret + SIGN_SPLIT_CHAR);
        keyBuilder.append(encode(key)).append(SIGN_SPLIT_CHAR);
        keyBuilder.append(api).append(SIGN_SPLIT_CHAR);
        keyBuilder.append(version).append(SIGN_SPLIT_CHAR);
        keyBuilder.append(MtopConstants.imei).append(SIGN_SPLIT_CHAR);
        keyBuilder.append(MtopConstants.imsi).append(SIGN_SPLIT_CHAR);
        keyBuilder.append(encode(data)).append(SIGN_SPLIT_CHAR);
        keyBuilder.append(severTime);
        if (SLog.isEnable()) {
            SLog.i(TAG, (System.currentTimeMillis()/1000) + " -- sign, serverTime=" + severTime);
        }

        return encode(keyBuilder.toString());
    }

    /**
     * Returns null for null input or when UTF-8 is unsupported.
     */
    private String encodeUrl(String input) {
        try {
            return input == null ? null : URLEncoder.encode(input,
                    HTTP_PARAMS_ENCODING);

        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    private String decodeUrl(final String input) {
        try {
            return input == null ? null : URLDecoder.decode(input,
                    HTTP_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; if the digest fails, the
     * empty array from encode2MD5 makes this an empty string.
     */
    private String encode(final String input) {
        if (input == null) {
            return null;
        }
        byte[] byteInput = null;
        try {
            byteInput = input.getBytes(HTTP_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
        }
        if (null != byteInput) {
            byte[] byteOutput = encode2MD5(byteInput);
            return String.valueOf(encode2Hex(byteOutput));
        }
        return null;

    }

    /**
     * Each byte becomes two digits, high nibble first, so the output is twice the input length.
     */
    private char[] encode2Hex(final byte[] data) {

        final int l = data.length;

        final char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The mask is applied before the shift because the byte is sign-extended: for 0xAB
            // (-85), 0xF0 & gives 0xA0, shifted to 10 for 'a', and the next line gives 11 for 'b';
            // shifting the unmasked negative value would index past the table.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }

        return out;
    }

    private byte[] encode2MD5(final byte[] byteInput) {
        // Starts empty so a missing MD5 algorithm yields a zero-length digest rather than null.
        byte[] byteOutput = new byte[0];

        try {
            MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
            mMessageDigest.update(byteInput);
            byteOutput = mMessageDigest.digest();
        } catch (Exception e) {
        }
        return byteOutput;
    }
}
