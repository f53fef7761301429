/* Stand-in for the Weex SDK's "loading-indicator": a spinning progress bar. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import com.taobao.weex.utils.WXResourceUtils;

/**
 * A platform ProgressBar tinted by the color attribute, unlike the SDK's indicator, which draws
 * its own circular progress bar.
 */
public class WXLoadingIndicator extends WXComponent<ProgressBar> {

    public WXLoadingIndicator(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ProgressBar initComponentHostView(@NonNull Context context) {
        return new ProgressBar(context);
    }

    public void setColor(String color) {
        if (getHostView() != null) {
            getHostView().setIndeterminateTintList(ColorStateList.valueOf(WXResourceUtils.getColor(color, 0xffffffff)));
        }
    }
}
