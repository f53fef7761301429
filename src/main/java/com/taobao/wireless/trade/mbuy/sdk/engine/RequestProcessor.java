/*
 * Marks each component named in the state's request array with the REQUEST linkage type;
 * unlinkRequests does nothing.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;

import java.util.Map;

public class RequestProcessor {

    protected MbuyEngine engine;

    public RequestProcessor(MbuyEngine engine) {
        this.engine = engine;
    }

    protected void linkRequests() {
        EngineState engineState = engine.getState();
        Map<String, ComponentBase> componentMap = engineState.getComponentMap();
        JSONArray requestArray = engineState.getRequestArray();
        // A missing array is replaced by an empty one stored back in props, so later reads find
        // it.
        if (null == requestArray) {
            requestArray = new JSONArray();
            engineState.getProps().put("request", requestArray);
        }

        for (String componentName : (Iterable<String>) (Iterable) requestArray) {
            ComponentBase comp = componentMap.get(componentName);
            // Names with no match in the index are skipped.
            if (comp != null) {
                comp.setLinkageType(LinkageType.REQUEST);
            }
        }
    }

    protected void unlinkRequests() {
    }

}
