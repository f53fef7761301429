/* Stand-in for the Weex SDK's "refresh" of a list, shown or hidden by its display property as the
 * loading one. */
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXRefresh extends WXLoading {

    public WXRefresh(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
}
