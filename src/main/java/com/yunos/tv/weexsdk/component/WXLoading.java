/*
 * Weex component whose host view is a SnakeProgressBar. That bar sets itself indeterminate, so the
 * component shows endless progress and has no value to bind.
 */
package com.yunos.tv.weexsdk.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "ott-loading" component: a spinning progress indicator.
 */
public class WXLoading extends WXComponent<SnakeProgressBar> {

    public WXLoading(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected SnakeProgressBar initComponentHostView(@NonNull Context context) {
        // A new bar is made each time the component builds its host view.
        return new SnakeProgressBar(context);
    }
}
