/* Stand-in for the Weex SDK's "embed": a frame for another page, whose source it keeps. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.widget.FrameLayout;

/**
 * Keeps src but loads no page, whereas the SDK's embed renders src in a child instance.
 */
public class WXEmbed extends WXVContainer<FrameLayout> {
    private String mSrc;
    private String mPriority;

    public WXEmbed(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        return new FrameLayout(context);
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setPriority(String priority) {
        mPriority = priority;
    }
}
