/* Stand-in for the Weex SDK's "indicator" of a slider: a plain view. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.view.View;

/**
 * The setters do nothing here, whereas the SDK's indicator colours and sizes its dots.
 */
public class WXIndicator extends WXComponent<View> {

    public WXIndicator(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        return new View(context);
    }

    public void setItemColor(String color) {
    }

    public void setItemSelectedColor(String color) {
    }

    public void setItemSize(int size) {
    }
}
