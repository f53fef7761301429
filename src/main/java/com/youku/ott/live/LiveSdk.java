package com.youku.ott.live;

import android.text.TextUtils;

import com.youku.ott.live.api.LiveProxy;

import org.json.JSONObject;

/**
 * The live SDK's entry: init sets up the room's chat connection for the app key, room and license
 * of its parameters (appkey, roomid, licence), through the proxy that the live bundle set, else
 * the app's own.
 */
public class LiveSdk {

    static LiveProxy proxy() {
        LiveProxy proxy = LiveProxyHolder.getLiveRoomProxy();
        return proxy != null ? proxy : LiveProxyImpl.getInstance();
    }

    public static void init(JSONObject params) {
        if (params == null || TextUtils.isEmpty(params.optString("appkey"))) {
            return;
        }
        proxy().init(params.optString("appkey"), params.optString("roomid"), params.optString("licence"));
    }
}
