package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;

/**
 * The texts of the order form: the page's title (from the state's meta) and a component's label
 * (its "title" field, else its tag).
 */
public class TextProvider {

    protected MbuyEngine engine;

    public TextProvider(MbuyEngine engine) {
        this.engine = engine;
    }

    public String getText() {
        JSONObject meta = engine.getState().getMeta();
        return meta != null ? meta.getString("title") : null;
    }

    public String getLabel(ComponentBase component) {
        JSONObject fields = component.getJson().getJSONObject("fields");
        String title = fields != null ? fields.getString("title") : null;
        return title != null ? title : component.getTag();
    }
}
