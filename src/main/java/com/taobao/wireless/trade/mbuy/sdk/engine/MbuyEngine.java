package com.taobao.wireless.trade.mbuy.sdk.engine;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;

import java.util.List;
import java.util.Queue;

/**
 * Connects its processors to itself; the public methods only delegate to them.
 */
public class MbuyEngine {

    private String name;

    // 运行状态
    private EngineState state = new EngineState();

    // 加载器
    protected ComponentLoader loader = new ComponentLoader(this);

    // 请求处理器
    protected RequestProcessor requestProcessor = new RequestProcessor(this);

    protected FieldProcessor fieldProcessor = new FieldProcessor(this);

    // 文本处理器
    protected TextProvider textProvider = new TextProvider(this);

    // 事件派发器
    protected EventDispatcher eventDispatcher = new EventDispatcher(this);

    /**
     * init replaces the state built by the field initializer. A subclass override of init runs
     * before that subclass's own fields are initialized.
     */
    public MbuyEngine() {
        init();
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ComponentBase> loadComponents(JSONObject data) {
        return loader.loadComponents(data);
    }

    /**
     * The params of the server's adjust request after the trigger changed: the order's data with
     * the trigger's key as "operator".
     */
    public String getAdjustParams(ComponentBase trigger) {
        return buildOrderParams(trigger.getKey());
    }

    /**
     * The params of the create-order request: the order's data as the form now holds it.
     */
    public String getCreateOrderParams() {
        return buildOrderParams(null);
    }

    /**
     * {"operator": key, "data": {key: data of each submitted component}, "linkage": {"context":
     * ...}}. Components leave display-only fields out of their data and queue them on the state;
     * once the text is made, every queued field is written back, so the form keeps them.
     */
    private String buildOrderParams(String operator) {
        JSONObject data = new JSONObject();
        for (ComponentBase component : state.getComponents()) {
            if (component.isSubmit()) {
                JSONObject componentData = component.getData();
                if (componentData != null) {
                    data.put(component.getKey(), componentData);
                }
            }
        }
        JSONObject linkage = new JSONObject();
        linkage.put("context", state.getContext());
        JSONObject params = new JSONObject();
        if (operator != null) {
            params.put("operator", operator);
        }
        params.put("data", data);
        params.put("linkage", linkage);
        String text = params.toJSONString();

        Queue<Pair<JSONObject, Pair<String, Object>>> queue = state.getEventQueue();
        Pair<JSONObject, Pair<String, Object>> event;
        while ((event = queue.poll()) != null) {
            event.first.put(event.second.first, event.second.second);
        }
        return text;
    }

    public ComponentFactory getComponentFactory() {
        return loader.getComponentFactory();
    }

    public String getText() {
        return textProvider.getText();
    }

    public String getLabel(ComponentBase component) {
        return textProvider.getLabel(component);
    }

    public EventListener getEventDispatcher() {
        return eventDispatcher.getEventListener();
    }

    public EngineState getState() {
        return state;
    }

    protected void init() {
        state = new EngineState();
    }

    /**
     * Marks the components named in the props "request" array as request-linked.
     */
    protected void applyRequests() {
        requestProcessor.linkRequests();
    };

    protected void resetRequests() {
        requestProcessor.unlinkRequests();
    }


}
