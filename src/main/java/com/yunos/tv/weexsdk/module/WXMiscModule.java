/*
 * Exposes two device queries to JS, both off the UI thread. One returns the Wi-Fi MAC address
 * wrapped as an object under "wlan_mac", and the other returns the server time; each result goes
 * back through the JS callback.
 */
package com.yunos.tv.weexsdk.module;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.weexsdk.ServerTime;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;

public class WXMiscModule extends WXModule {
    private static final String TAG = "WXMiscModule";

    private static final String KEY_WLAN_MAC = "wlan_mac";

    @JSMethod(uiThread = false)
    public void getWirelessMacAddress(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        String wlan_mac = SystemUtil.getWifiMacAddress(context);


        // The MAC string is wrapped in an object under the wlan_mac key, so JS reads the result as
        // a field rather than a bare value.
        JSONObject mac = new JSONObject();
        try {
            mac.put(KEY_WLAN_MAC, wlan_mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getWirelessMacAddress: "+mac);
        callback.invoke(mac);
    }

    @JSMethod(uiThread = false)
    public void getServerTime(JSCallback callback){
        if (callback != null) {
            // Skips the call when JS passed no callback.
            callback.invoke(ServerTime.getServerTime());
        }
    }
}
