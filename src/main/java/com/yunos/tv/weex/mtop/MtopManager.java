/*
 * Eagerly created singleton that owns the MTopThread background thread and its Handler, on which
 * BasicMtopRequest runs its network work; it also holds an app key and auth code pair, stored
 * together by setAuthCode.
 */
package com.yunos.tv.weex.mtop;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MtopManager {

    private static MtopManager sInstance = new MtopManager();

    private Handler mHandler = null;

    private String mAppKey;

    private String mAuthCode;

    public static MtopManager getInstance() {
        return sInstance;
    }

    private MtopManager() {
        // Started when the class loads and never quit here, so its looper lives as long as the
        // process.
        HandlerThread ht = new HandlerThread("MTopThread");
        ht.start();
        mHandler = new Handler(ht.getLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Looper getLooper() {
        return mHandler.getLooper();
    }

    public void setAuthCode(String key, String code) {
        mAppKey = key;
        mAuthCode = code;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

}
