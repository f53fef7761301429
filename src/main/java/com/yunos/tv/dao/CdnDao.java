/*
 * Builds the request parameters for the feiben info interface and fetches data over the network.
 * syncRequestFeiBenInfo builds a JSON body through fillFeiBenParams, which puts the string from
 * getFeiBenParams under "ext". It then adds the caller's type-to-id arrays and the tag properties,
 * posts the body through BusinessMTopDao, and returns the raw reply only when it carries the
 * success marker. getFeiBenParams reads device, player and watch-history state, and keeps one
 * encrypted value in a static field across calls. syncPullDataFromCdn does a plain GET, records in
 * static state the moment the response arrived, and getLastRequestCdnTime returns that timestamp.
 */
package com.yunos.tv.dao;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.utils.EncryptUtils;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Program;
import com.yunos.tv.feiben.FastPlayHelper;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.player.proxy.OTTPlayerProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the two private static fields keep their values from one call to the
 * next for as long as the class stays loaded.
 */
public class CdnDao {
    // log tag
    private static final String TAG = "CdnDao";

    // debug flag
    public static boolean DEBUG = BusinessConfig.debugEnabled;

    /**
     * 缓存上一次有效的请求参数加密数据
     */
    private static String stCachedEncryptR = null;

    /**
     * 最近一次请求CDN返回的时间
     */
    private static long mLastRequestCdnTime = 0;

    /**
     * <br>Description:网络请求飞笨返回的最新信息
     * 
     * @param paramter
     * @return
     */
    public static String syncRequestFeiBenInfo(final Map<String, JSONArray> paramter) {
        String result;
        // A null or empty map returns null before any parameter building or network call takes
        // place.
        if (paramter == null || paramter.isEmpty()) {
            Log.e(TAG, "syncRequestFeiBenInfo, param is empty");
            return null;
        }

        JSONObject params = new JSONObject();
        try {
            // The three timestamps stay 0 unless DEBUG is set, and they are read only inside DEBUG
            // logging.
            long beforeFillParamsTime = 0;
            long afterFillParamsTime = 0;
            long afterRequestTime = 0;
            // fill beforeFillParamsTime
            if (DEBUG) {
                beforeFillParamsTime = SystemClock.uptimeMillis();
            }
            // 公共参数添加
            params = fillFeiBenParams(params);

            // set params: type2Id
            JSONObject jsonTmp = new JSONObject();
            // Each value is stored as its JSON array text, so type2Id is a JSON object string
            // whose values are strings, e.g. {"1":"[\"a\",\"b\"]"}. A null value in the map throws
            // here and ends in the catch below, which returns null.
            Set<String> keys = paramter.keySet();
            for (String key : keys) {
                jsonTmp.put(key, paramter.get(key).toString());
            }
            params.put("type2Id", jsonTmp.toString());
            // 动态传播
            params.put("property", TagPropertyManager.getTagProperty(true).toString());

            // fill afterFillParamsTime
            if (DEBUG) {
                afterFillParamsTime = SystemClock.uptimeMillis();
            }

            result = BusinessMTopDao.syncMTopRequestPost("mtop.wenyu.video.feiben.info", "1.0",
                    BusinessConfig.getUuid(), params, false, false);
            // fill afterRequestTime
            if (DEBUG) {
                afterRequestTime = SystemClock.uptimeMillis();
            }

            // Only a non-empty reply that contains "SUCCESS::" counts as success. Any other reply,
            // and any exception thrown while building parameters or sending the request, leads to
            // the final return of null.
            if (!TextUtils.isEmpty(result) && result.contains("SUCCESS::")) {
                if (DEBUG) {
                    Log.d(TAG, "syncRequestFeiBenInfo, prepareParamsCost: " + (afterFillParamsTime - beforeFillParamsTime)
                            + ", networkCost: " + (afterRequestTime - afterFillParamsTime));
                }
                return result;
            }
            if (DEBUG) {
                Log.d(TAG, "syncRequestFeiBenInfo, failed");
            }
        } catch (Exception e) {
            Log.w(TAG, "syncRequestFeiBenInfo, failed: ", e);
        }
        return null;
    }

    /**
     * <br>Description: 填充飞笨接口需要的参数
     * 
     * @return
     * @throws JSONException
     */
    public static String getFeiBenParams() throws JSONException {
        // ccode is always present; the DRM fields and history depend on player and history state.
        JSONObject params = new JSONObject();
        params.put("ccode", DeviceInfo.getCCode());
        // add for drm
        int drmType = OTTPlayerProxy.getInstance().getSupportDrmType();
        // DRM fields are added only when the player reports a positive DRM type. A failure inside
        // this block is logged, keeps the fields already put, and does not fail the whole call.
        if (drmType > 0) {
            try {
                params.put("drmType", drmType);
                // The encrypted value is computed only while the static field is null or empty,
                // and later calls reuse it. R1, in contrast, is fetched again on every call.
                if (TextUtils.isEmpty(stCachedEncryptR)) {
                    String mAppSecrect = BusinessConfig.getAppSecret();
                    stCachedEncryptR = EncryptUtils.encrypt(BusinessConfig.getAppContext(), mAppSecrect);
                }

                String mR = EncryptUtils.getR();
                // add the params result
                params.put("encryptR", stCachedEncryptR);
                params.put("R1", mR);
            } catch (Exception e) {
                Log.w(TAG, "fillFeiBenParams", e);
            }
        }
        // Counts the entries written so far, so that a comma goes before every entry except the
        // first.
        int addhistory = 0;
        boolean needH265 = OTTPlayerProxy.getInstance().needUseH265();
        params.put("needH265", needH265);

        KeyBuilder history = null;
        List list = HistoryCacheDataManager.getInstance().getHisCacheList();
        if (list != null && list.size() > 0) {
            int hisNum = FastPlayHelper.getHisNum();
            // Takes at most hisNum entries from the head of the cached list. With 8 cached items
            // and hisNum 5, len is 5; with hisNum 0 or less, no entry is written and history is
            // put as an empty string.
            int len = list.size() > hisNum ? hisNum : list.size();
            history = KeyBuilder.obtain();
            for (int i = 0; i < len; ++i) {
                if (addhistory != 0) {
                    history.append(",");
                }
                Program program = (Program) list.get(i);
                String languageVid;
                // Falls back to lastFileId when the program has no languageVid.
                if (TextUtils.isEmpty(program.languageVid)) {
                    languageVid = program.lastFileId;
                } else {
                    languageVid = program.languageVid;
                }

                history.append(program.id).append(":").append(languageVid);
                String tid = "";
                String foreign = "";
                // tid and the DRM type come from the JSON in lastTsInfo. optString gives empty
                // strings for missing keys, and unparseable JSON is logged and leaves both values
                // empty.
                if (!TextUtils.isEmpty(program.lastTsInfo)) {
                    JSONObject lastTsInfo;
                    try {
                        lastTsInfo = new JSONObject(program.lastTsInfo);
                        tid = lastTsInfo.optString("tid");
                        foreign = lastTsInfo.optString("drmType");
                    } catch (Exception e) {
                        Log.w(TAG, "getFeiBenParams lastTsInfo error", e);
                    }
                }
                // add for drm in history
                history.append(":").append(tid != null ? tid : "").append(":");
                history.append(foreign != null ? foreign : "");
                ++addhistory;
            }
            params.put("history", history.toString());
            if (BusinessConfig.debugEnabled) {
                Log.i(TAG, "fakeM3u8Debug getFeiBenParams history:" + list.size());
            }
        }
        return params.toString();
    }

    /**
     * <br>Description: 填充飞笨接口需要的参数
     * 
     * @param jo
     * @return
     * @throws JSONException
     */
    public static JSONObject fillFeiBenParams(JSONObject jo) throws JSONException {
        // Stores the parameters as a JSON string value under "ext", not as a nested object, and
        // returns the same instance it was given.
        jo.put("ext", CdnDao.getFeiBenParams());
        return jo;
    }

    /**
     * <br>Description: 从CDN同步拉取数据
     *
     * @param url
     * @return
     */
    public static String syncPullDataFromCdn(String url) {
        // A null or empty url returns null without making a request.
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "syncPullDataFromCdn, url is empty");
            return null;
        }

        ResponseBody respBody = null;
        try {
            long beforePullTime = 0;
            long afterPullTime = 0;
            long afterGetBodyTime = 0;
            String token;
            try {
                if (DEBUG) {
                    Log.d(TAG, "syncPullDataFromCdn, url: " + url);
                    beforePullTime = SystemClock.uptimeMillis();
                }
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Connection", "Keep-Alive");
                headers.put("Charset", "UTF-8");

                // The arrival time is recorded right after the response returns and before the
                // body is read, so it is updated even when reading the body fails afterwards.
                Response response = HttpRequestManager.requestResponse(HttpRequestManager.getDefaultClient(),
                        url, headers);
                // 记录请求CDN返回的时间
                mLastRequestCdnTime = SystemClock.uptimeMillis();

                if (DEBUG) {
                    afterPullTime = mLastRequestCdnTime;
                }
                respBody = response.body();
                // string() reads the whole body into memory. A null body or a failed read is
                // caught below and yields null.
                token = respBody.string();

                if (DEBUG) {
                    afterGetBodyTime = SystemClock.uptimeMillis();
                    if (BusinessMTopDao.DEBUG_DATA) {
                        Logger2.log(TAG, token);
                    }
                }

                if (DEBUG) {
                    Log.d(TAG, "syncPullDataFromCdn, pullCost: " + (afterPullTime - beforePullTime)
                            + ", getBodyCost: " + (afterGetBodyTime - afterPullTime) + ", url: "
                            + url);
                }
                return token;
            } catch (Exception e) {
                Log.w(TAG, "syncPullDataFromCdn, failed: ", e);
            }
            return null;
        } finally {
            // Closes the body on every path where it was obtained, including after the successful
            // return above.
            if (respBody != null) {
                respBody.close();
            }
        }
    }

    /**
     * <br>Description: 返回最近一次的拉取CDN的时间戳
     * 
     * @return
     */
    public static long getLastRequestCdnTime() {
        // Returns 0 until the first response has arrived. The value is a SystemClock.uptimeMillis
        // reading, so it can be compared only with other uptime values, not with wall-clock time.
        return mLastRequestCdnTime;
    }
}
