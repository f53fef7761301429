/*
 * Options component whose options are SelectOption wrappers, matched by their "optionId".
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 选择component
 */

public class SelectComponent extends AbstractOptionsComponent<SelectOption> {

    public SelectComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
    }

    @Override
    protected SelectOption parseOption(JSONObject options) throws Exception {
        // Goes through provideData so a subclass can return a SelectOption subtype, which can read
        // the protected json field.
        return provideData(options);
    }

    /**
     * 实际的解析方法
     *
     * @param data json数据对象
     * @return 选项对象
     */
    protected SelectOption provideData(JSONObject data) {
        // A null entry throws here, and the base class skips that option.
        return new SelectOption(data);
    }

    protected String optionIdOf(SelectOption option) {
        return option.getOptionId();
    }

}
