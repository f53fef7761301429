/*
 * Weex module that exposes two JavaScript methods, each of which parses an options JSON string,
 * starts a BasicMtopRequest and passes its Response to JavaScript callbacks. request splits
 * outcomes between a success and a failure callback, while send passes every outcome to one. Both
 * run off the UI thread and report setup errors, such as invalid JSON or a missing api, as a
 * Response with status 505.
 */
package com.yunos.tv.weex.mtop;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.weexsdk.data.Response;

import org.json.JSONObject;

public class WXMtopModule extends WXModule {

    @JSMethod(uiThread = false)
    public void request(String options, final JSCallback callback, final JSCallback failCallback) {
        try {
            BasicMtopRequest mtop = new BasicMtopRequest(WeexSdk.getApplication(), new JSONObject(options),
                    new BasicMtopRequest.IMtopRequestCallBack() {
                        @Override
                        public void onFinished(boolean success, Object data) {
                            // A success with null data still goes to the failure callback.
                            if (success && data != null) {
                                if (callback != null) {
                                    callback.invoke(data);
                                }
                            } else {
                                if (failCallback != null)
                                    failCallback.invoke(data);
                            }
                        }
                    });
            // Returns at once; the callbacks fire later on the main thread through
            // BasicMtopRequest's handler.
            mtop.startRequest();
        } catch (Throwable e) {
            // Only errors thrown before or during startRequest reach this catch; request failures
            // arrive through onFinished instead.
            if (failCallback != null)
                failCallback.invoke(new Response("mtop", 505, e.getMessage(),
                        System.currentTimeMillis()));
        }
    }

    /**
     * 与request不同的是，不需要失败返回，直接用request的接口。。。
     */
    @JSMethod(uiThread = false)
    public void send(String options, final JSCallback callback) {
        try {
            BasicMtopRequest mtop = new BasicMtopRequest(WeexSdk.getApplication(), new JSONObject(options),
                    new BasicMtopRequest.IMtopRequestCallBack() {
                        @Override
                        public void onFinished(boolean success, Object data) {
                            // The success flag is dropped, so the caller has to tell success from
                            // failure by the Response itself.
                            if (callback != null)
                                callback.invoke(data);
                        }
                    });
            mtop.startRequest();
        } catch (Throwable e) {
            if (callback != null) {
                callback.invoke(new Response("mtop", 505, e.getMessage(),
                        System.currentTimeMillis()));
            }
        }
    }
}
