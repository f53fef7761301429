/* Stand-in for the Weex SDK's "switch": a platform switch. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.widget.Switch;

public class WXSwitch extends WXComponent<Switch> {

    public WXSwitch(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected Switch initComponentHostView(@NonNull Context context) {
        return new Switch(context);
    }

    public void setChecked(boolean checked) {
        if (getHostView() != null) {
            getHostView().setChecked(checked);
        }
    }
}
