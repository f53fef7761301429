/* Stand-in for the Weex SDK's callback into a page's script. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);

    /** Ends the callback: later answers go nowhere. */
    void destroy();
}
