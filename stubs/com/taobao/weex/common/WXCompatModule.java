/* Stand-in for the Weex SDK's compatibility module: only the module events. */
package com.taobao.weex.common;

public class WXCompatModule extends WXModule {
}
