/* Stand-in for the Weex SDK's batching of bridge registrations: the stand-in registers at once,
 * so there is nothing queued to flush. */
package com.taobao.weex.utils.batch;

import com.taobao.weex.bridge.WXBridgeManager;

public class BatchOperationHelper {

    public BatchOperationHelper(WXBridgeManager bridgeManager) {
    }

    public void flush() {
    }
}
