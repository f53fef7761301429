/* Stand-in for the Weex SDK's "web": a platform web view. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.webkit.WebView;

public class WXWeb extends WXComponent<WebView> {

    public WXWeb(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WebView initComponentHostView(@NonNull Context context) {
        return new WebView(context);
    }

    public void setUrl(String url) {
        if (getHostView() != null && url != null) {
            getHostView().loadUrl(url);
        }
    }

    /**
     * Ignored in this stub, unlike Weex, whose web component then shows a loading indicator while
     * a page loads.
     */
    public void setShowLoading(boolean show) {
    }

    public void goBack() {
        if (getHostView() != null && getHostView().canGoBack()) {
            getHostView().goBack();
        }
    }

    public void goForward() {
        if (getHostView() != null && getHostView().canGoForward()) {
            getHostView().goForward();
        }
    }

    public void reload() {
        if (getHostView() != null) {
            getHostView().reload();
        }
    }
}
