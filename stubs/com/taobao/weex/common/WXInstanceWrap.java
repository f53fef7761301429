/* Stand-in for the Weex SDK's instance module: a page's reported errors go to the log. */
package com.taobao.weex.common;

import com.taobao.weex.utils.WXLogUtils;

public class WXInstanceWrap extends WXModule {
    public void error(String type, String code, String info) {
        WXLogUtils.e("WXInstanceWrap", "error " + type + " " + code + " " + info);
    }
}
