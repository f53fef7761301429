package com.yunos.tv.weexsdk.component.list.template.binding;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSLayoutContext;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.yunos.tv.weexsdk.component.list.template.TemplateViewHolder;

/**
 * Lays a rendered template cell out again and places its views.
 */
public class Layouts {

    /** Lays the holder's cell out and places its views, at once or posted to the UI thread. */
    public static void doLayoutAsync(final TemplateViewHolder holder, boolean async) {
        final WXComponent template = holder.getTemplate();
        if (template == null) {
            return;
        }
        Runnable layout = new Runnable() {
            @Override
            public void run() {
                doSafeLayout(template, new CSSLayoutContext());
                setLayout(template);
            }
        };
        if (async) {
            WXSDKManager.getInstance().postOnUiThread(layout, 0);
        } else {
            layout.run();
        }
    }

    /** Lays the component's DOM subtree out; a failure leaves the earlier layout. */
    public static void doSafeLayout(WXComponent component, CSSLayoutContext layoutContext) {
        try {
            WXDomObject dom = component.getDomObject();
            dom.calculateLayout(layoutContext);
        } catch (RuntimeException e) {
            // keep the last layout
        }
    }

    private static void setLayout(WXComponent component) {
        component.setLayout(component.getDomObject());
        if (component instanceof WXVContainer) {
            WXVContainer container = (WXVContainer) component;
            for (int i = 0; i < container.getChildCount(); i++) {
                setLayout(container.getChild(i));
            }
        }
    }
}
