/* Stand-in for the Weex SDK's web view module: the page's web component by its ref. */
package com.taobao.weex.ui.module;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXWeb;

public class WXWebViewModule extends WXModule {

    private WXWeb web(String ref) {
        WXComponent component = mWXSDKInstance == null ? null : mWXSDKInstance.getComponent(ref);
        return component instanceof WXWeb ? (WXWeb) component : null;
    }

    public void goBack(String ref) {
        WXWeb web = web(ref);
        if (web != null) {
            web.goBack();
        }
    }

    public void goForward(String ref) {
        WXWeb web = web(ref);
        if (web != null) {
            web.goForward();
        }
    }

    public void reload(String ref) {
        WXWeb web = web(ref);
        if (web != null) {
            web.reload();
        }
    }
}
