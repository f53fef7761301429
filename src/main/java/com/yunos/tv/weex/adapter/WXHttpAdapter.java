package com.yunos.tv.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

/**
 * The app's Weex HTTP adapter: each request goes through WXHttpProxy, which moves requests of the
 * default bundle host to the mirror host of the device's license, then is sent over HTTP.
 */
public class WXHttpAdapter extends com.yunos.tv.weexsdk.adapter.WXHttpAdapter {
    private final WXHttpProxy mProxy = new WXHttpProxy();

    @Override
    public void sendRequest(WXRequest request, OnHttpListener listener) {
        mProxy.sendRequest(this, request, new WXResponse(), listener);
    }

    /** Sends the request as it stands (the proxy has chosen its host). */
    public void sendRequestByHttp(WXRequest request, WXResponse response, OnHttpListener listener) {
        super.sendRequest(request, listener);
    }
}
