package com.yunos.tv.weexsdk.component.list.template.binding;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.el.parse.ArrayStack;
import com.taobao.weex.ui.component.ComponentUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.yunos.tv.weexsdk.component.list.template.CellRenderContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders a template cell with a row's data. An attribute or style whose value is
 * {"@binding": "item.title"} takes the value of that path in the render scope (the top of the
 * scope stack first); an attribute "[[match]]" with such a path shows the component only when the
 * value is true.
 */
public class Statements {

    public static final String BINDING = "@binding";
    public static final String MATCH = "[[match]]";
    private static final String BINDING_ATTRS = "@bindingAttrs";
    private static final String BINDING_STYLES = "@bindingStyles";

    /** Renders the tree with the context; the components that have no views yet are returned. */
    public static List<WXComponent> doRender(WXComponent component, CellRenderContext context) {
        List<WXComponent> created = new ArrayList<>();
        render(component, context.stack, created);
        return created;
    }

    private static void render(WXComponent component, ArrayStack stack, List<WXComponent> created) {
        WXDomObject dom = component.getDomObject();
        Map<String, Object> attrs = bound(dom.getAttrs(), BINDING_ATTRS, stack);
        Map<String, Object> styles = bound(dom.getStyles(), BINDING_STYLES, stack);
        if (dom.getAttrs().containsKey(MATCH)) {
            boolean match = WXUtils.getBoolean(eval(attrs.containsKey(MATCH) ? attrs.get(MATCH) : dom.getAttrs().get(MATCH), stack), false);
            styles.put("visibility", match ? "visible" : "hidden");
        }
        dom.updateAttr(attrs);
        dom.updateStyle(styles);
        if (component.getHostView() == null) {
            created.add(component);
        } else {
            component.updateProperties(styles);
            component.updateProperties(attrs);
            component.updateExtra(dom.getExtra());
        }
        if (component instanceof WXVContainer) {
            WXVContainer container = (WXVContainer) component;
            for (int i = 0; i < container.getChildCount(); i++) {
                render(container.getChild(i), stack, created);
            }
        }
    }

    /** The bound values of the map; the bindings are kept aside under the key on first use. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bound(Map<String, Object> values, String key, ArrayStack stack) {
        Map<String, Object> bindings = (Map<String, Object>) values.get(key);
        if (bindings == null) {
            bindings = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() instanceof JSONObject && ((JSONObject) entry.getValue()).containsKey(BINDING)) {
                    bindings.put(entry.getKey(), entry.getValue());
                }
            }
            values.put(key, bindings);
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : bindings.entrySet()) {
            result.put(entry.getKey(), eval(entry.getValue(), stack));
        }
        return result;
    }

    /** The value of a binding's path in the scopes, top first; a plain value is itself. */
    public static Object eval(Object binding, ArrayStack stack) {
        if (!(binding instanceof JSONObject) || !((JSONObject) binding).containsKey(BINDING)) {
            return binding;
        }
        String[] path = String.valueOf(((JSONObject) binding).get(BINDING)).split("\\.");
        for (int i = stack.size() - 1; i >= 0; i--) {
            Object scope = stack.get(i);
            if (scope instanceof Map && ((Map) scope).containsKey(path[0])) {
                Object value = scope;
                for (String name : path) {
                    value = value instanceof Map ? ((Map) value).get(name) : null;
                }
                return value;
            }
        }
        return null;
    }

    /** Makes, lays out and binds the components that had no views yet. */
    public static void doInitCompontent(List<WXComponent> components) {
        if (components == null) {
            return;
        }
        for (WXComponent component : components) {
            ComponentUtils.initLazyComponent(component, component.getParent());
        }
    }

    /** A copy of the component and its subtree, on copies of their DOM nodes, without views. */
    public static WXComponent copyComponentTree(WXComponent source) {
        WXDomObject dom = copyDom(source.getDomObject());
        WXComponent copy = source.getInstance().buildComponent(dom, source.getParent());
        if (copy != null) {
            copy.lazy(true);
        }
        return copy;
    }

    private static WXDomObject copyDom(WXDomObject source) {
        WXDomObject copy = source.clone();
        for (int i = 0; i < source.getChildCount(); i++) {
            copy.add(copyDom(source.getChild(i)), -1);
        }
        return copy;
    }
}
