/*
 * Base for components whose fields carry an "options" array. A subclass's parseOption turns each
 * array entry into a typed option, and its optionIdOf supplies the id that findOption matches
 * against. The list is built in the constructor and rebuilt on setData. getSelected resolves the
 * current "selectedId" against that list on each call, so it reflects whatever data was set last.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractOptionsComponent<T> extends ComponentBase {
    protected List<T> options;

    public AbstractOptionsComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
        // A missing "options" array makes parseOptions throw IllegalStateException, so
        // construction fails.
        this.options = parseOptions(fields.getJSONArray("options"));
    }

    @Override
    public void setData(JSONObject data) {

        super.setData(data);

        try {
            // Here the same failure is swallowed, and the previous option list is kept while the
            // base class already holds the new data.
            this.options = parseOptions(this.fields.getJSONArray("options"));
        } catch(Throwable e) {
            // ignore exception
        }
    }

    private List<T> parseOptions(JSONArray options) {

        if (options == null) {
            throw new IllegalStateException();
        }

        List<T> result = new ArrayList<T>(options.size());

        for (Object o : options) {
            T item = null;
            try {
                // An entry that is not a JSON object, or that the subclass fails to parse or
                // returns as null, is dropped instead of failing the whole list.
                item = parseOption((JSONObject) o);
            } catch(Throwable e) {
                // ignore exception
            }
            if(item != null) {
                result.add(item);
            }
        }
        return result;
    }

    protected abstract T parseOption(JSONObject choices) throws Exception;
    protected abstract String optionIdOf(T option);

    public T findOption(String id) {
        T result = null;
        // A null or empty id returns null without scanning; if ids repeat, the first matching
        // option wins.
        if (!TextUtils.isEmpty(id)) {
            for (T option : options) {
                if (id.equals(optionIdOf(option))) {
                    result = option;
                    break;
                }
            }
        }
        return result;
    }

    public T getSelected() {
        return findOption(getSelectedId());
    }

    public String getSelectedId() {
        return fields.getString("selectedId");
    }

    public String getTitle() {
        return fields.getString("title");
    }
}
