/*
 * Text input component that reads its name, title, placeholder and value from fields. When asked
 * for its data, it leaves itself out if no value was entered, and otherwise strips its display
 * keys first.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.EngineState;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 输入component
 */

public class InputComponent extends ComponentBase {

    public InputComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
    }

    public String getName() {
        return fields.getString("name");
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getPlaceholder() {
        return fields.getString("placeholder");
    }

    public String getValue() {
        return fields.getString("value");
    }

    public InputComponentPlugin getPlugin() {
        return InputComponentPlugin.getInputComponentPluginByDesc(fields.getString("plugin"));
    }

    @Override
    public JSONObject getData() {

        String value = getValue();

        // A null or empty value returns null data, e.g. a field whose value is "" contributes
        // nothing.
        if(value == null || value.isEmpty()) {
            return null;
        }

        EngineState state = engine.getState();

        // Each display key is passed to the engine state with its current value, so the getters
        // must be read before the keys are removed below.
        state.enqueueEvent(fields, "name", getName());
        state.enqueueEvent(fields, "placeholder", getPlaceholder());
        state.enqueueEvent(fields, "title", getTitle());

        // This mutates fields itself, so after a call that returns data, getName, getTitle and
        // getPlaceholder return null.
        fields.remove("name");
        fields.remove("placeholder");
        fields.remove("title");

        return super.getData();
    }

    @Override
    public String toString() {
        return super.toString() +
                " - InputComponent [name=" + getName()
                + ", value=" + getValue()
                + ", placeholder=" + getPlaceholder()
                + ", plugin=" + getPlugin() + "]";
    }
}
