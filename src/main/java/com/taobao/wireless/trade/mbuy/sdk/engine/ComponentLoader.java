package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the engine's components from the order data:
 * {"data": {key: component, ...}, "linkage": {"props": {"request": [keys], "input": [keys]},
 * "context": {...}}}. Each component is made by the component factory and indexed by its key
 * (tag_id); one that can't be made is left out. Loading starts the engine's state anew.
 */
public class ComponentLoader {

    protected MbuyEngine engine;

    // No custom factory is set: the built-in table makes every component.
    private ComponentFactory componentFactory;

    public ComponentLoader(MbuyEngine engine) {
        this.engine = engine;
    }

    public ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    /**
     * Throws IllegalArgumentException when the data has no "data" object.
     */
    public List<ComponentBase> loadComponents(JSONObject data) {
        JSONObject componentData = data.getJSONObject("data");
        if (componentData == null) {
            throw new IllegalArgumentException("no component data");
        }
        engine.init();
        EngineState state = engine.getState();
        JSONObject linkage = data.getJSONObject("linkage");
        JSONObject props = linkage != null ? linkage.getJSONObject("props") : null;
        state.setProps(props != null ? props : new JSONObject());
        state.setContext(linkage != null ? linkage.getJSONObject("context") : null);

        List<ComponentBase> components = new ArrayList<ComponentBase>(componentData.size());
        Map<String, ComponentBase> index = state.getComponentMap();
        for (String key : componentData.keySet()) {
            ComponentBase component;
            try {
                component = com.taobao.wireless.trade.mbuy.sdk.co.ComponentFactory.create(
                        componentData.getJSONObject(key), engine);
            } catch (Exception e) {
                component = null;
            }
            if (component != null) {
                components.add(component);
                index.put(component.getKey(), component);
            }
        }
        state.setComponents(components);
        engine.applyRequests();
        return components;
    }
}
