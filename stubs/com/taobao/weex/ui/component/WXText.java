/* Stand-in for the Weex SDK's "text": a text view of the "value" attribute and the text styles. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.util.TypedValue;
import android.widget.TextView;

import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXText extends WXComponent<TextView> {

    public WXText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        return new TextView(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "value":
                getHostView().setText(WXUtils.getString(param, ""));
                return true;
            case "color":
                getHostView().setTextColor(WXResourceUtils.getColor(WXUtils.getString(param, null), 0xff000000));
                return true;
            case "fontSize":
                getHostView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param, 32f), getInstance().getInstanceViewPortWidth()));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }
}
