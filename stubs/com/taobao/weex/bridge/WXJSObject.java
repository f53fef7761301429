/* Stand-in for the Weex SDK's value passed to its JS engine. */
package com.taobao.weex.bridge;

public class WXJSObject {
    public Object data;

    public WXJSObject(Object data) {
        this.data = data;
    }
}
