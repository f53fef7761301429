/*
 * Keeps a process-wide cache of the signed-in account's fields in SystemUtil.sCachedAccountInfo
 * and tells weex pages when the account changes. init starts a private looper thread and posts a
 * message that fills the cache from LoginManager. Later login-change callbacks are debounced and
 * handled on that same thread, which rebuilds the cache and then sends a local broadcast whose
 * eventName is "accountStateChange". Because both messages are handled on the one handler thread,
 * all writes to the cache happen there. init must run before any change can be delivered, since
 * onAccountStateChanged does nothing while the handler is null.
 */
package com.yunos.tv.weex.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;
import com.yunos.tv.weexsdk.event.WXGlobalEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 帐号信息工具：缓存登录信息并广播帐号状态变化
 */
public class AccountUtil implements Handler.Callback, LoginManager.LoginChangedListener {

    /**
     * Keys of the cached map and event params; handleMessage writes the same strings as literals,
     * and only the init message writes "yktk".
     */
    public static final String USERNAME = "name";
    public static final String PHOTO = "photo";
    public static final String YOUKU_ID = "id";
    public static final String YOUKU_TOKEN = "yktk";
    public static final String LOGIN_TOKEN = "token";

    private Context mContext;
    private String mAppKey;

    private Handler mHandler;
    private static final int MSG_ACCOUNT_STATE_CHANGE = 101;
    private static final int MSG_ACCOUNT_INIT = 102;

    /**
     * Debounce delay in milliseconds before a change is broadcast.
     */
    private static final long DELAY_NOTIFY_ACCOUNT_STATE = 500;

    private static final AccountUtil INSTANCE = new AccountUtil();

    private AccountUtil() {
    }

    public static AccountUtil instance() {
        return INSTANCE;
    }

    /**
     * The first call starts the "wx_account" looper thread and later calls reuse it; every call
     * registers this listener again.
     */
    public void init(Context context) {
        mContext = context;
        if(mHandler == null) {
            HandlerThread ht = new HandlerThread("wx_account");
            ht.start();
            mHandler = new Handler(ht.getLooper(), this);
        }

        LoginManager.instance().registerLoginChangedListener(this);
        mHandler.sendEmptyMessage(MSG_ACCOUNT_INIT);
    }

    public void deinit() {
        LoginManager.instance().unregisterLoginChangedListener(this);
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onAccountStateChanged() {
        if(mHandler != null) {
            // Removing the pending message first restarts the delay, so changes at 0 ms and 300 ms
            // produce one broadcast, at about 800 ms.
            mHandler.removeMessages(MSG_ACCOUNT_STATE_CHANGE);
            mHandler.sendEmptyMessageDelayed(MSG_ACCOUNT_STATE_CHANGE, DELAY_NOTIFY_ACCOUNT_STATE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(MSG_ACCOUNT_STATE_CHANGE == msg.what) {
            // The broadcast is sent in both states; a logged-out event carries no eventParams and
            // clears the cache.
            Intent intent = new Intent(WXGlobalEvent.GLOBAL_EVENT_ACTION);
            intent.putExtra("eventName", "accountStateChange");
            if(LoginManager.instance().isLogin()) {
                Bundle bundle = LoginManager.instance().getYoukuLoginInfo();
                Bundle params = new Bundle();
                params.putString("id", bundle.getString("ykID"));
                params.putString("name", bundle.getString("userName"));
                params.putString("photo", bundle.getString("avatarUrl"));
                params.putString("token", LoginManager.instance().getLoginToken());
                intent.putExtra("eventParams", params);

                // The cache gets the same four keys as the event, so after a change it has no
                // "yktk" entry, unlike the map built on init.
                Map<String, Object> accountInfo = new HashMap<String, Object>();
                Iterator<String> keys = params.keySet().iterator();
                while(keys.hasNext()) {
                    String key = keys.next();
                    accountInfo.put(key, params.get(key));
                }
                SystemUtil.sCachedAccountInfo = accountInfo;
            } else {
                SystemUtil.sCachedAccountInfo = null;
            }
            // The cache is updated before sending, so a receiver that reads it sees the new state;
            // mContext is the one from the latest init.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if(MSG_ACCOUNT_INIT == msg.what) {
            if(LoginManager.instance().isLogin()) {
                Bundle bundle = LoginManager.instance().getYoukuLoginInfo();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", bundle.getString("ykID"));
                params.put("name", bundle.getString("userName"));
                params.put("photo", bundle.getString("avatarUrl"));
                params.put("yktk", bundle.getString("yktk"));
                params.put("token", LoginManager.instance().getLoginToken());
                SystemUtil.sCachedAccountInfo = params;
            } else {
                SystemUtil.sCachedAccountInfo = null;
            }
        }

        // Every message is reported as handled, including unknown codes.
        return true;
    }

}
