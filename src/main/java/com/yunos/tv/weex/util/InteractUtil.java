/*
 * Groups helpers that convert a Bundle to a JSON string, read and write JSON text in a named disk
 * cache, hash content, keep member-VIP counters in shared preferences and pull type fields out of
 * nested push JSON. Cache keys come from c.a(url); cache lookups and writes run as runnables on
 * CacheManager's cache handler, and lookup results come back through ICacheCallback. The VIP
 * helpers share one preferences file where per-user counts and the start time sit side by side.
 */
package com.yunos.tv.weex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taobao.orange.log.c;
import com.yunos.tv.weexsdk.cache.CacheInfo;
import com.yunos.tv.weexsdk.cache.CacheManager;

import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractUtil {


    /**
     * Each Bundle value goes through wrap; a value that wrap cannot convert comes back as null,
     * and put then leaves that key out. A null Bundle gives null and an empty one gives {}.
     */
    public static String getJson(Bundle arguments) {
        if (arguments == null) return  null;
        JSONObject js = new JSONObject();
        Iterator<String> it = arguments.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object value = arguments.get(key);
            try {
                js.put(key, wrap(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return js.toString();
    }

    private static Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        } else if (o instanceof JSONArray || o instanceof JSONObject || o.equals(JSONObject.NULL)) {
            return o;
        }

        try {
            if (o instanceof Collection) {
                return new JSONArray((Collection)o);
            } else if (o.getClass().isArray()) {
                // Arrays, primitive ones included, are converted element by element, so int[]{1,
                // 2} becomes [1,2].
                return toJSONArray(o);
            } else if (o instanceof Map) {
                return new JSONObject((Map)o);
            } else if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String) {
                return o;
            } else if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Array.get boxes primitive elements, and each element is wrapped again, so nested arrays
     * become nested JSONArrays.
     */
    private static JSONArray toJSONArray(Object array) throws JSONException {
        JSONArray result = new JSONArray();
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            result.put(wrap(Array.get(array, i)));
        }
        return result;
    }

    /**
     * The callback runs once, with the cached entry or with null. An empty url or an empty key
     * from c.a gives null synchronously on the calling thread; otherwise the lookup and the
     * callback run later on the cache handler's thread.
     */
    public static void isCacheExists(String url, ICacheCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            final String md5Url = c.a(url);
            if (!TextUtils.isEmpty(md5Url)) {
                CacheManager.getInstance().getCacheHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        CacheInfo cacheInfo = CacheManager.getInstance().cacheForName("JSONData.cache")
                                .getCacheInfo(md5Url);
                        if (cacheInfo != null && cacheInfo.data != null) {
                            if (callback != null) {
                                callback.callback(cacheInfo); // exist
                            }
                        } else {
                            if (callback != null) {
                                callback.callback(null);
                            }
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        } else {
            if (callback != null) {
                callback.callback(null);
            }
        }
    }

    public static String readCache(CacheInfo cache) {
        String json = null;
        if (cache != null) {
            // Builds the string from the stored bytes with the platform's default charset; a null
            // entry gives null.
            json = new String(cache.data);
        }
        return json;
    }

    public static void writeCache(String url, String content) {
        Log.d("cache", "writeCache:" + (content != null));
        // Nothing is written for an empty url or null content, but an empty string is still
        // cached.
        if (!TextUtils.isEmpty(url) && content != null) {
            final String md5Url = c.a(url);
            if (!TextUtils.isEmpty(md5Url)) {
                byte[] data = null;
                try {
                    data = content.getBytes("UTF-8");
                    Log.d("cache", "write cache:" + content.length());
                    if (data != null) {
                        final CacheInfo cache = new CacheInfo();
                        // The c.a key fills both key and md5, and requestTime is the wall-clock
                        // time of this call, not of the write.
                        cache.key = md5Url;
                        cache.data = data;
                        cache.md5 = md5Url;
                        cache.requestTime = System.currentTimeMillis();
                        // The write happens later on the cache handler's thread, so a lookup made
                        // right after this call can still miss.
                        CacheManager.getInstance().getCacheHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                CacheManager.getInstance().cacheForName("JSONData.cache").cache(cache);
                                Log.d("cache", "write cache complete");
                            }
                        });
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the Base64 of the MD5 digest: 16 bytes become 24 characters, plus a trailing newline
     * because the flag is Base64.DEFAULT. Returns null for null input or on failure.
     */
    public static String checkContentMd5(byte[] data) {
        String expected = null;
        try {
            if(data != null) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(data);
                expected = getBase64(digest.digest());
            }
        }
        catch(Exception e) {}
        return expected;
    }

    @SuppressLint("NewApi")
    public static String getBase64(byte[] bs) {
        if(bs != null) {
            return Base64.encodeToString(bs, Base64.DEFAULT);
        }
        return null;
    }

    public static void writeMemberVipCurrentTimes(Context ctx, String username, int nowTimes) {
        if (ctx == null || TextUtils.isEmpty(username)) {
            return;
        }
        // Counts are keyed by username in the same file that holds mvip_start_time.
        SharedPreferences sp = ctx.getSharedPreferences("weex_member_vip", Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putInt(username, nowTimes).apply();
        }
    }

    public static int getMemberVipTimes(Context ctx, String username) {
        if (ctx != null && !TextUtils.isEmpty(username)) {
            SharedPreferences sp = ctx.getSharedPreferences("weex_member_vip", Context.MODE_PRIVATE);
            if (sp != null) {
                // A user with no stored count reads as 0, as do a null context and an empty
                // username.
                return sp.getInt(username, 0);
            }
        }
        return 0;
    }

    public static void writeMemberVipStartTime(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences("weex_member_vip", Context.MODE_PRIVATE);
        if (sp != null) {
            // Wall-clock time, so the 30-day window survives reboots and sleep.
            sp.edit().putLong("mvip_start_time", System.currentTimeMillis()).apply();
        }
    }

    public static long getMemberVipStartTime(Context ctx) {
        if (ctx == null) {
            return -1;
        }
        SharedPreferences sp = ctx.getSharedPreferences("weex_member_vip", Context.MODE_PRIVATE);
        if (sp != null) {
            // -1 means no start time was ever written or the file was cleared.
            return sp.getLong("mvip_start_time", -1);
        }
        return -1;
    }

    public static void clearMemberVipOldTimes(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences("weex_member_vip", Context.MODE_PRIVATE);
        if (sp != null) {
            // Clears the whole file: every user's count and the start time.
            sp.edit().clear().apply();
        }
    }

    public static String getRecommondSubType(String jsonString) {
        Log.d("DEBUG", "json:" + jsonString);
        try {
            // pushItemData holds JSON inside a string, so it is parsed a second time; a missing
            // field gives an empty string, which fails to parse and makes the method return null.
            JSONObject json = new JSONObject(jsonString);
            String pushData = json.optString("pushItemData");
            Log.d("DEBUG", "pushItemData:" + pushData);
            JSONObject itemJson = new JSONObject(pushData);
            Log.d("DEBUG", "itemObj:" + itemJson);
            String mainType = itemJson.optString("recommendSubType");
            if (!TextUtils.isEmpty(mainType)) {
                // The values 18, 19 and 20 map to common and any other non-empty value is returned
                // as is; an empty recommendSubType returns null. A pushItemData of
                // {"recommendSubType":"19"} gives common.
                if (mainType.equals("18")
                        || mainType.equals("19")
                        || mainType.equals("20")) {
                    return "common";
                } else {
                    return mainType;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getWatchShowType(String jsonString) {
        Log.i("DEBUG","json:"+jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            String pushData = json.optString("pushData");
            Log.i("DEBUG","pushDataStr:"+pushData);
            JSONObject pushJson = new JSONObject(pushData);
            Log.i("DEBUG","pushData:"+pushJson);
            String awardType = pushJson.optString("awardType");
            // A missing or empty awardType gives common instead of null; only parse failures
            // return null.
            if (TextUtils.isEmpty(awardType)) {
                return "common";
            }
            return awardType;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface ICacheCallback {
        /**
         * Receives the cache entry when data exists, otherwise null.
         */
        public void callback(CacheInfo cache);
    }
}
