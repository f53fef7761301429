/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the answer of an ad request. */
package com.alimm.xadsdk.base.callback;

public interface RequestCallback {

    void onSuccess(Object result, Object rawResult, String traceInfo);

    void onFail(int errorCode, String msg);
}
