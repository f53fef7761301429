/*
 * A JS-callable getNetworkInfo sends the callback one map holding the current NetworkInfo
 * snapshot. If there is no callback or no Context, the callback is never called.
 */
package com.yunos.tv.weexsdk.network;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 用于检测网络状态。返回的 NetworkInfo 对象包含网络是否可用，以及网络类型和网络强度。需要注意的是，NetworkInfo 对象的内容仅仅体现调用时的网络状态，
 * 不会随网络状态变化而变化。
 */
public class WXNetworkModule extends WXModule {

    /**
     * This is the key under which JS finds the snapshot in the callback data.
     */
    public static final String PARAM_KEY = "network";

    @JSMethod()
    public void getNetworkInfo(JSCallback callback) {
        Context context = this.mWXSDKInstance.getContext();
        if (callback == null || context == null) {
            return;
        }

        Map<String,Object> data=new HashMap<>();
        data.put(PARAM_KEY, NetworkInfo.getNetworkInfo(context));

        callback.invoke(data);
    }

}
