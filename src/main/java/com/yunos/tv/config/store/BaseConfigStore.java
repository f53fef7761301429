/*
 * Base class for preference-backed stores. Each instance owns one SharedPrefStore opened under its
 * config name, and objects are saved as fastjson strings and parsed back into the requested class.
 */
package com.yunos.tv.config.store;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.util.SharedPrefStore;

import java.io.Serializable;

public abstract class BaseConfigStore {

    private String configName;
    private SharedPrefStore store;

    public BaseConfigStore(Context context, String configName) {
        this.configName = configName;
        store = new SharedPrefStore(context, this.configName);
    }

    protected String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    protected boolean putString(String key, String value) {
        return store.putString(key, value);
    }

    /**
     * A null object is not serialized; a null string is passed on to putString under the key.
     */
    protected <T extends Serializable> boolean putObject(String key, T object) {
        String json = null;
        if (object != null) {
            json = JSON.toJSONString(object);
        }
        return putString(key, json);
    }

    /**
     * Absence is detected only through the null default. Any stored string is handed to fastjson,
     * so malformed JSON surfaces as a fastjson exception here.
     */
    protected <T extends Serializable> T getObject(String key, Class<T> clazz) {
        String json = getString(key, null);
        T object = null;
        if (json != null) {
            object = JSON.parseObject(json, clazz);
        }
        return object;
    }

}
