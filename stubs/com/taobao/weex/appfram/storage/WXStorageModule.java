/* Stand-in for the Weex SDK's storage module: a page's key/value store in shared preferences. */
package com.taobao.weex.appfram.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the items of all pages in one private shared-preferences file, and setItemPersistent is
 * just setItem; each answer is a result and data map, with data "undefined" when there is none.
 */
public class WXStorageModule extends WXModule {

    private static SharedPreferences prefs() {
        return WXEnvironment.getApplication().getSharedPreferences("weex_storage", Context.MODE_PRIVATE);
    }

    private static void answer(JSCallback callback, String result, Object data) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("result", result);
            map.put("data", data);
            callback.invoke(map);
        }
    }

    public void setItem(String key, String value, JSCallback callback) {
        if (key == null || value == null) {
            answer(callback, "failed", "invalid_param");
            return;
        }
        prefs().edit().putString(key, value).apply();
        answer(callback, "success", "undefined");
    }

    public void setItemPersistent(String key, String value, JSCallback callback) {
        setItem(key, value, callback);
    }

    public void getItem(String key, JSCallback callback) {
        String value = key == null ? null : prefs().getString(key, null);
        answer(callback, value != null ? "success" : "failed", value != null ? value : "undefined");
    }

    public void removeItem(String key, JSCallback callback) {
        boolean had = key != null && prefs().contains(key);
        if (had) {
            prefs().edit().remove(key).apply();
        }
        answer(callback, had ? "success" : "failed", "undefined");
    }

    public void length(JSCallback callback) {
        answer(callback, "success", prefs().getAll().size());
    }

    public void getAllKeys(JSCallback callback) {
        answer(callback, "success", new ArrayList<>(prefs().getAll().keySet()));
    }
}
