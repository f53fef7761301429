/*
 * Holds an engine's run-time data: JSON config, context, output, extra, props and meta objects,
 * the component list, a name-to-component index and a queue of pending field writes. Most members
 * are plain getters and setters, so each object stays null until something sets it; only the
 * index, the queue and the helper exist from construction on. The request and input arrays are
 * read from props, so props must be set before they are asked for. Each queued entry pairs a
 * target JSON object with a key and value; the engine drains the queue after building its order
 * params, putting each value into its target.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.utils.EngineHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class EngineState {

    private JSONObject config;

    private JSONObject context;

    private JSONObject output;

    private JSONObject extra;

    private JSONObject props;

    private JSONObject meta;

    // 组件列表
    private List<ComponentBase> components;

    // 组件名到组件实例的索引
    private HashMap<String, ComponentBase> componentMap;

    // 待派发事件
    private Queue<Pair<JSONObject, Pair<String, Object>>> eventQueue;

    // 回调
    private EngineCallback callback;

    public EngineState() {
        componentMap = new HashMap<String, ComponentBase>();
        eventQueue = new LinkedList<Pair<JSONObject, Pair<String, Object>>>();
        helper = new EngineHelper();
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public void setContext(JSONObject context) {
        this.context = context;
    }

    public JSONObject getContext() {
        return context;
    }

    public JSONObject getOutput() {
        return output;
    }

    public void setOutput(JSONObject output) {
        this.output = output;
    }

    public JSONObject getExtra() {
        return extra;
    }



    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public JSONObject getProps() {
        return props;
    }

    public void setProps(JSONObject props) {
        this.props = props;
    }

    /**
     * Throws NullPointerException while props is unset; returns null if props has no request key.
     */
    public JSONArray getRequestArray() {
        return props.getJSONArray("request");
    }

    public JSONArray getInputArray() {
        return props.getJSONArray("input");
    }

    /**
     * Returns the live index itself; callers fill and read it directly, and setComponents does not
     * update it.
     */
    public Map<String, ComponentBase> getComponentMap() {
        return componentMap;
    }

    public List<ComponentBase> getComponents() {
        return components;
    }

    public void setComponents(List<ComponentBase> components) {
        this.components = components;
    }

    public Queue<Pair<JSONObject, Pair<String, Object>>> getEventQueue() {
        return eventQueue;
    }

    /**
     * An event with any null argument is dropped, so a null value can never be queued; events
     * leave in the order they arrived.
     */
    public void enqueueEvent(JSONObject source, String type, Object value) {
        if (source == null || type == null || value == null) {
            return;
        }

        Pair<String, Object> data = new Pair<String, Object>(type, value);
        Pair<JSONObject, Pair<String, Object>> pair =
                new Pair<JSONObject, Pair<String, Object>>(source, data);
        eventQueue.offer(pair);
    }

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }


    private EngineHelper helper;
}
