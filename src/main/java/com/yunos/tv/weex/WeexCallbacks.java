package com.yunos.tv.weex;

import com.youku.live.ailplive.LiveManager;
import com.youku.live.ailproom.callback.JoinFailureCallback;

/**
 * The listeners that a weex page sets for the live room join: LiveProxyImpl tells the one or the
 * other whether the room was joined. Null while no page listens.
 */
public class WeexCallbacks {
    public static LiveManager.SuccessListener successListener;
    public static JoinFailureCallback failureListener;
}
