/*
 * Serializable base that wraps a fastjson object as its data store. It writes through putValue,
 * reads through hasValue and getJSONObject, and outputs via toString. Each of these treats a null
 * object as empty: writes are skipped, hasValue is false, and text is "{}".
 */
package com.yunos.tv.player.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.log.SLog;

import java.io.Serializable;

public abstract class BaseInfo implements Serializable {
    protected static final String TAG = BaseInfo.class.getSimpleName();
    private JSONObject json;

    public BaseInfo() throws Exception {
        json = new JSONObject();
    }

    public BaseInfo(String string) throws Exception {
        json = JSON.parseObject(string);
    }

    public BaseInfo(JSONObject json) throws Exception {
        this.json = json;
    }


    public void putValue(String key, Object o) {
        if (json != null) {
            try {
                // Failures while writing are logged and dropped, not thrown, so callers cannot
                // tell a failed put.
                json.put(key, o);
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(TAG, SLog.getStackTraceString(e));
                }
            }
        }
    }

    public boolean hasValue(String key) {
        return json == null ? false : json.containsKey(key);
    }

    @Override
    public String toString() {
        return json == null ? "{}" : json.toString();
    }


    /**
     * Returns the live object, so changes by the caller alter this instance's data.
     */
    public JSONObject getJSONObject() {
        return json;
    }
}
