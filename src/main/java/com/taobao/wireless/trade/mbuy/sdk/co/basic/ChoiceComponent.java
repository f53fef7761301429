/*
 * Options component whose options are ChoiceOption wrappers, matched by their "optionId".
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 选择component
 *
 */

public class ChoiceComponent extends AbstractOptionsComponent<ChoiceOption> {

    public ChoiceComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
    }

    @Override
    protected ChoiceOption parseOption(JSONObject options) throws Exception {
        // Delegates to provideData so a subclass can supply its own ChoiceOption.
        return provideData(options);
    }

    /**
     * 实际的解析方法
     *
     * @param data json数据对象
     * @return 选项对象
     */
    protected ChoiceOption provideData(JSONObject data) throws Exception {
        // A null entry makes ChoiceOption throw, and the base class then drops it.
        return new ChoiceOption(data);
    }

    protected String optionIdOf(ChoiceOption option) {
        return option.getOptionId();
    }

}
