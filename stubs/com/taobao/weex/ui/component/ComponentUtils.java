/* Stand-in for the Weex SDK's component tree building from a DOM tree. */
package com.taobao.weex.ui.component;

import com.taobao.weex.dom.WXDomObject;

public class ComponentUtils {

    /** The component of the node and of its subtree, made from the registered components. */
    public static WXComponent buildTree(WXDomObject node, WXVContainer parent) {
        return parent.getInstance().buildComponent(node, parent);
    }

    /** Makes, lays out and binds a lazy component's views now. */
    public static void initLazyComponent(WXComponent component, WXVContainer parent) {
        if (component.isLazy() && (parent == null || !parent.isLazy())) {
            component.lazy(false);
            component.createView();
            component.applyLayoutAndEvent(component);
            component.bindData(component);
        }
    }
}
