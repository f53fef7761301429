/*
 * Component whose "targets" array lists the ids of other components. resolveTargets looks each id
 * up in the engine state's component map and returns the matches in array order.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.EngineState;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 目标component
 * 按targets中的id引用其他component
 */

public class TargetsComponent extends ComponentBase {

    public TargetsComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);

        JSONArray array = fields.getJSONArray("targets");
        // A null or empty targets array aborts construction with IllegalArgumentException.
        if (array == null || array.isEmpty()) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 获得展开状态
     */
    public boolean isExpanded() {
        // getBooleanValue gives false when "expand" is absent.
        return fields.getBooleanValue("expand");
    }

    /**
     * 获得目标component列表
     */
    public List<ComponentBase> resolveTargets() {
        EngineState state = engine.getState();
        Map<String, ComponentBase> index = state.getComponentMap();
        JSONArray array = fields.getJSONArray("targets");
        List<ComponentBase> results = new ArrayList<ComponentBase>(array.size());

        // Entries are read as strings. Ids missing from the map are skipped and repeated ids give
        // repeated entries, e.g. targets ["a","x","a"] with only "a" mapped returns [a, a].
        for (String id : (Iterable<String>) (Iterable) array) {
            ComponentBase o = index.get(id);
            if (o != null)
                results.add(o);
        }

        return results;
    }
}
