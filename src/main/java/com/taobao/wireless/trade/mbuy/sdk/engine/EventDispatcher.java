package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;

/**
 * Hands the page's events on to the engine state: an event on a component's fields (target) is
 * queued as a write of its data under the event's type, applied when the order is next built.
 */
public class EventDispatcher {

    protected MbuyEngine engine;

    private final EventListener listener = new EventListener() {
        @Override
        public void dispatch(String type, int jsID, Object target, Object ev, Object data) {
            if (target instanceof JSONObject) {
                engine.getState().enqueueEvent((JSONObject) target, type, data);
            }
        }
    };

    public EventDispatcher(MbuyEngine engine) {
        this.engine = engine;
    }

    public EventListener getEventListener() {
        return listener;
    }
}
