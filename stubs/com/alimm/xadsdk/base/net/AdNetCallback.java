/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the answer of an AdNetAdapter request. */
package com.alimm.xadsdk.base.net;

public interface AdNetCallback {

    void onSuccess(AdNetResponse response);

    void onFailed(int code, String message);
}
