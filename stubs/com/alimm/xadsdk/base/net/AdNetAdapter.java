/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the network that the app hands the SDK. */
package com.alimm.xadsdk.base.net;

public interface AdNetAdapter {

    void request(AdNetRequest request, AdNetCallback callback);
}
