/*
 * Exposes the JSON data cache to Weex scripts as read and write methods. Both post their work to
 * the CacheManager thread, so calls return at once and results reach scripts only through the read
 * callback. Writes serialize the object with fastjson into JSONData.cache. Reads fall back from
 * that cache to an app asset named by the key and report the outcome as a Response.
 */
package com.yunos.tv.weexsdk.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.weexsdk.common.utils.DigestUtils;
import com.yunos.tv.weexsdk.common.utils.IOUtils;
import com.yunos.tv.weexsdk.data.Response;

public class WXCacheModule extends WXModule {

    private final static String TAG = "WXCacheModule";

    public final static String CACHE_NAME = "JSONData.cache";

    private CacheManager mCacheManager = CacheManager.getInstance();

    @JSMethod(uiThread = false)
    public void write(final String key, final JSONObject obj) {
        mCacheManager.getCacheHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheInfo cacheInfo = new CacheInfo();
                    cacheInfo.key = key;
                    cacheInfo.requestTime = System.currentTimeMillis();
                    // requestTime is wall-clock time, unlike the uptime used for scheduling. md5
                    // is left empty so that cache() computes it from these bytes.
                    cacheInfo.data = JSON.toJSONBytes(obj);
                    mCacheManager.cacheForName(CACHE_NAME).cache(cacheInfo);
                } catch (Throwable e) {
                    Log.w(TAG, e);
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public void read(final String key, final JSCallback callback) {
        // Without a callback there is nothing to answer, so no read is posted.
        if(callback != null) {
            mCacheManager.getCacheHandler().post(new Runnable() {
                @Override
                public void run() {
                    Response res = null;
                    try {
                        CacheInfo cacheInfo = mCacheManager.cacheForName(CACHE_NAME).getCacheInfo(key);
                        if(cacheInfo != null) {
                            Object obj = JSON.parse(cacheInfo.data);
                            if(obj != null) {
                                res = new Response("cache", obj, cacheInfo.md5, cacheInfo.requestTime);
                            }
                        }
                        Context context = mWXSDKInstance.getContext();
                        if(res == null && context != null) {
                            // The key doubles as an asset path. AssetManager.open throws for a
                            // missing asset, and the catch turns that into a 505 response. The 404
                            // response is built only when there is no context or nothing could be
                            // read or parsed.
                            byte[] buffer = IOUtils.readBytes(context.getAssets().open(key, AssetManager.ACCESS_STREAMING));
                            if(buffer != null) {
                                Object obj = JSON.parse(buffer);
                                if(obj != null) {
                                    String md5 = DigestUtils.md5ToHex(buffer);
                                    res = new Response("assets", obj, md5, 0);
                                }
                            }
                        }
                        if(res == null) {
                            res = new Response("cache", 404, "Cache not found", System.currentTimeMillis());
                        }
                    } catch (Throwable e) {
                        Log.w(TAG, e);
                        res = new Response("cache", 505, e.getMessage(), System.currentTimeMillis());
                    }
                    callback.invoke(res);
                }
            });
        }
    }

    static {
        // Runs when the class is initialized and registers JSONData.cache with 10 MB disk and 3 MB
        // memory, so cacheForName later finds this instance instead of creating one with its
        // defaults.
        CacheManager.getInstance().initCache(CACHE_NAME, 10 * 1024 * 1024, 3 * 1024 * 1024);
    }
}
