package com.youku.xadsdk.newArch.params;

import com.youku.xadsdk.newArch.state.StateContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The contexts and attributes of one floating ad's state machine. A value "name.key" is read from
 * the context of that name; a plain key from the attributes.
 */
public class ContextManager {
    private final Map<String, StateContext> contexts = new LinkedHashMap<>();
    private final Map<String, String> attrs = new HashMap<>();

    public void setAttrs(Map<String, String> attrs) {
        this.attrs.clear();
        if (attrs != null) {
            this.attrs.putAll(attrs);
        }
    }

    public void addContext(String name, StateContext context) {
        contexts.put(name, context);
    }

    public String getValue(String key) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            StateContext context = contexts.get(key.substring(0, dot));
            return context != null ? context.getValue(key.substring(dot + 1)) : null;
        }
        return attrs.get(key);
    }

    public void clear() {
        contexts.clear();
        attrs.clear();
    }

    public void release() {
        clear();
    }
}
