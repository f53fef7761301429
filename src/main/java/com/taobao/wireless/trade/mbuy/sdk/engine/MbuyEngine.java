package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;

import java.util.List;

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
