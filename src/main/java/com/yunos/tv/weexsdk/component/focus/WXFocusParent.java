/*
 * A Weex focus component whose host view is a WXFocusParentLayout; it maps DOM attributes,
 * properties and a JS method onto that layout's focus rules. The sync flags are read once from
 * attributes after the host is built, while keepFocus, canRequestFocus, rememberFocus and
 * cacheFocusState are pushed whenever they are set. Each of these does nothing unless the host
 * really is a WXFocusParentLayout.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

public class WXFocusParent extends WXFocus {

    public WXFocusParent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFocusParentLayout host = new WXFocusParentLayout(context);
        // The layout keeps a reference back to this component and uses it to reach the Weex
        // instance and its container view.
        host.holdComponent(this);
        return host;
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        super.onHostViewInitialized(host);
        if (host instanceof WXFocusParentLayout) {
            WXFocusParentLayout parentLayout = (WXFocusParentLayout) host;
            // A missing attribute reads as false, which turns off syncing of the children's
            // selected or activated state.
            parentLayout.setSyncActivatedState(WXUtils.getBoolean(getDomObject().getAttrs().get("syncActivatedState"), false));
            parentLayout.setSyncSelectedState(WXUtils.getBoolean(getDomObject().getAttrs().get("syncSelectedState"), false));
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Handled keys return true so the base class doesn't process them again. When the value
        // can't be read, keepFocus defaults to false and canRequestFocus to true. If the host
        // isn't the expected layout, the key falls through to the base class.
        if ("keepFocus".equals(key)) {
            if (getHostView() instanceof WXFocusParentLayout) {
                WXFocusParentLayout host = (WXFocusParentLayout) getHostView();
                host.setKeepFocus(WXUtils.getBoolean(param, false));
                return true;
            }
        } else if ("canRequestFocus".equals(key)) {
            if (getHostView() instanceof WXFocusParentLayout) {
                WXFocusParentLayout host = (WXFocusParentLayout) getHostView();
                host.setCanRequestFocus(WXUtils.getBoolean(param, true));
                return true;
            }

        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "rememberFocus")
    public void setRememberFocus(boolean rememberFocus) {
        if (getHostView() instanceof WXFocusParentLayout) {
            WXFocusParentLayout host = (WXFocusParentLayout) getHostView();
            host.setRememberFocus(rememberFocus);
        }
    }

    @JSMethod
    public void cacheFocus(String ref) {
        if (getHostView() instanceof WXFocusParentLayout) {
            WXFocusParentLayout parent = (WXFocusParentLayout) getHostView();
            WXComponent component = WXSDKManager
                    .getInstance().getWXRenderManager().getWXComponent(getInstanceId(), ref);
            if (component == null) {
                component = getInstance().getComponent(ref);
            }
            View focusView = component != null ? component.getHostView() : null;
            if (parent != null && focusView != null) {
                parent.cacheFocus(focusView);
            }
        }
    }

    @WXComponentProp(name = "cacheFocusState")
    public void setCacheFocusState(boolean cacheState) {
        if (getHostView() instanceof WXFocusParentLayout) {
            WXFocusParentLayout host = (WXFocusParentLayout) getHostView();
            host.setCacheFocusState(cacheState);
        }
    }

}
