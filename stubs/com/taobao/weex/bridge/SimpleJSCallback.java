/* Stand-in for the Weex SDK's callback of a page, named by its id: the answer goes to the bridge. */
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String mInstanceId;
    private final String mCallbackId;
    private boolean mDestroyed;

    public SimpleJSCallback(String instanceId, String callbackId) {
        mInstanceId = instanceId;
        mCallbackId = callbackId;
    }

    @Override
    public void invoke(Object data) {
        if (mDestroyed) {
            return;
        }
        WXBridgeManager.getInstance().callback(mInstanceId, mCallbackId, data, false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        if (mDestroyed) {
            return;
        }
        WXBridgeManager.getInstance().callback(mInstanceId, mCallbackId, data, true);
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }
}
