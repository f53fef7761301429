/*
 * Holds the ad-request parameters for one video as a fastjson object and turns them into the forms
 * the ad layer needs. These are an MD5 cache key, a VideoInfo for the ad SDK, the screen and
 * quality flags, and the escaped "de" pass-through string. The cache key is computed once and
 * reused by every key method, so the wrapped JSON should not change after the first key is taken.
 * An optional ISDKAdControl can be attached to route the next ad request through it instead of the
 * default loader.
 */
package com.yunos.tv.player.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.device.AdStringUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.security.MessageDigest;

public class AdDataParams extends VideoDataParams<JSONObject> {
    private static final String TAG = "AdDataParams";
    /**
     * Memoised result of cacheKey(); an empty string means "not computed yet", so a build that
     * produced nothing is retried on the next call.
     */
    private String mCacheKey = "";
    private String mPsid = "";
    /**
     * Same reference the caller passed in, not a copy; every getter reads from it directly and
     * treats a null object as absent data.
     */
    private JSONObject paramsObject = null;
    /**
     * Request control used for one ad load; AdRemoteData clears it back to null after each success
     * or failure callback.
     */
    private ISDKAdControl mAdControl = null;

    public AdDataParams(JSONObject object) {
        super(object);
        try {
            paramsObject = object;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String cacheKey() {
        // Once a non-empty key exists, later edits to paramsObject no longer change it.
        if (!TextUtils.isEmpty(mCacheKey)) {
            return mCacheKey;
        }
        KeyBuilder keyBuilder = KeyBuilder.create();

        // Joins 22 fields in a fixed order, so the same values always give the same key; "sid" and
        // "adext" are not part of it, so requests differing only in those share one cache entry.
        try {
            keyBuilder.append(paramsObject.getString("site"));
            keyBuilder.append(paramsObject.getString("p"));
            keyBuilder.append(paramsObject.getString("ps"));
            keyBuilder.append(paramsObject.getString("pt"));
            keyBuilder.append(paramsObject.getString("d"));
            keyBuilder.append(paramsObject.getString("vl"));
            keyBuilder.append(paramsObject.getString("ct"));
            keyBuilder.append(paramsObject.getString("cs"));
            keyBuilder.append(paramsObject.getString("v"));
            keyBuilder.append(paramsObject.getString("k"));
            keyBuilder.append(paramsObject.getString("pver"));

            keyBuilder.append(paramsObject.getString("u"));
            keyBuilder.append(paramsObject.getString("ti"));
            keyBuilder.append(paramsObject.getString("tt"));
            keyBuilder.append(paramsObject.getString("paid"));
            keyBuilder.append(paramsObject.getString("s"));

            keyBuilder.append(paramsObject.getString("vit"));
            keyBuilder.append(paramsObject.getString("vip"));
            keyBuilder.append(paramsObject.getString("ptoken"));
            keyBuilder.append(paramsObject.getString("stoken"));
            keyBuilder.append(paramsObject.getString("atoken"));

            keyBuilder.append(paramsObject.getString("client_id"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String key = keyBuilder.toString();
        if (SLog.isEnable()) {
            // the raw value holds tokens, so only its length is logged
            SLog.d(TAG, "cache value length = " + key.length());
        }
        // An empty key is stored as "" so it is not hashed and gets rebuilt next time; otherwise
        // the stored key is the 32-character hex digest.
        mCacheKey = key.length() > 0 ? md5(key) : "";
        return mCacheKey;
    }

    @Override
    public String cacheKeyByVid() {
        return cacheKey();
    }

    /**
     * Hashes the platform-default byte encoding of the string with MD5 and returns lowercase hex;
     * if the digest cannot be made, the input string itself is returned as the key.
     */
    private String md5(String str) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public String getPsid() {
        return mPsid;
    }

    public void setPsid(String psid) {
        mPsid = psid;
    }

    /**
     * 是否全屏
     */
    public boolean isFullScreen() {
        // True only when "fu" is present and greater than zero; a missing key or null object means
        // not full screen.
        return paramsObject != null && paramsObject.containsKey("fu") && paramsObject.getIntValue("fu") > 0;
    }

    public boolean isFloatScreen() {
        return false;
    }

    public boolean isControllerBarVisible() {
        return false;
    }

    /**
     * 清晰度
     */
    public int getVideoQuality() {
        // Returns -1 when "dq" is absent so callers can tell "not set" from quality 0.
        return (paramsObject != null && paramsObject.containsKey("dq")) ? paramsObject.getIntValue("dq") : -1;
    }

    /**
     * 拼接广告透传参数de（siteTypes 与 systemInfo）
     */
    public String getDE(int siteType) {
        // Returns null when the "de" object is missing or anything throws, including a null
        // paramsObject.
        String result = null;
        try {
            JSONObject jsonObject = paramsObject.getJSONObject("de");
            if (jsonObject != null) {
                KeyBuilder keyBuilder = KeyBuilder.create();
                // Builds the JSON text by hand rather than serialising, so systemInfo is embedded
                // as a quoted string value inside it.
                keyBuilder.append("{\"").append("siteTypes").append("\":\"").append(AdStringUtils.toSiteTypes(siteType)).append("\",");
                String systemInfo = jsonObject.getString("systemInfo");
                // Escapes quotes only if none are escaped yet, so a value passed in already
                // escaped is not escaped twice; e.g. {"a":1} becomes {\"a\":1}.
                if (!TextUtils.isEmpty(systemInfo) && !systemInfo.contains("\\\"")) {
                    systemInfo = systemInfo.replace("\"", "\\\"");
                }
                keyBuilder.append("\"").append("systemInfo").append("\":\"").append(systemInfo).append("\"}");
                result = keyBuilder.toString();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG, "de = " + result);
                }
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "getAdParamsDe exception ", e);
            }
        }
        return result;
    }

    public VideoInfo getVideoInfo() {
        try {
            JSONObject adParamsObject = paramsObject;
            if (adParamsObject != null) {
                VideoInfo videoInfo = new VideoInfo();
                // fastjson getIntValue yields 0 for a missing key, so absent numeric fields arrive
                // in VideoInfo as "0"; string fields stay null instead.
                videoInfo.vid = String.valueOf(adParamsObject.getIntValue("v"));
                videoInfo.title = adParamsObject.getString("ti");
                videoInfo.videoLength = String.valueOf(adParamsObject.getIntValue("vl"));
                videoInfo.ct = adParamsObject.getString("ct");
                videoInfo.cs = adParamsObject.getString("cs");
                videoInfo.dParam = adParamsObject.getString("d");
                videoInfo.paid = String.valueOf(adParamsObject.getIntValue("paid"));
                videoInfo.sParam = String.valueOf(adParamsObject.getIntValue("s"));
                videoInfo.sessionId = adParamsObject.getString("sid");
                // Fixed values, not read from the parameters.
                videoInfo.reservedK = "0";
                videoInfo.kParam = adParamsObject.getString("k");
                videoInfo.uParam = String.valueOf(adParamsObject.getIntValue("u"));
                videoInfo.vr = String.valueOf(adParamsObject.getIntValue("vr"));
                videoInfo.isVert = String.valueOf(adParamsObject.getIntValue("isvert"));
                videoInfo.reservedS = "";
                videoInfo.uk = adParamsObject.getString("uk");
                videoInfo.vip = String.valueOf(adParamsObject.getIntValue("vip"));
                videoInfo.ptoken = adParamsObject.getString("ptoken");
                videoInfo.stoken = adParamsObject.getString("stoken");
                videoInfo.atoken = adParamsObject.getString("atoken");
                videoInfo.clientId = adParamsObject.getString("client_id");
                videoInfo.vit = adParamsObject.getString("vit");
                videoInfo.site = adParamsObject.getString("site");

                videoInfo.adExt = adParamsObject.getString("adext");
                if (SLog.isEnable()) {
                    SLog.d(TAG, "adExt=" + videoInfo.adExt);
                }
                return videoInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取广告SDK请求控制
     */
    public ISDKAdControl getAdControl() {
        return mAdControl;
    }

    /**
     * 设置广告SDK请求控制
     */
    public void setAdSdkControl(ISDKAdControl control) {
        mAdControl = control;
    }

    /**
     * generatKey, generatKeyByVid and cacheKeyByVid all resolve to cacheKey(), so every key
     * variant is the same hash.
     */
    @Override
    public String generatKey() {
        return cacheKey();
    }

    @Override
    public String generatKeyByVid() {
        return generatKey();
    }
}
