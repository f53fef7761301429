/*
 * Bridges Java to a native library: static native methods start, configure, query and stop it. One
 * static NativeMsgListener slot receives calls coming back from native code. Until
 * setNativeMsgListener is called, registerAPSLister does nothing and postFromNative returns an
 * empty string. Config updates that the listener delivers go back to native code through
 * notifyAPS.
 */
package com.pelronex.pcdn;

import com.pelronex.pcdn.NativeMsgListener.ConfigUpdateListener;

public class PcdnAcc {

    /**
     * Shared by every caller; each setNativeMsgListener call replaces it and
     * clearNativeMsgListener empties it.
     */
    private static NativeMsgListener mNativeMsgListener = null;

    // CPP动态库
    public static native String getVersion();
    public static native int start(String appIdStr, String appSecret, String chanalStr, String cfg);
    public static native void stop();
    public static native void exit();
    public static native int PCDNSet(String jsonStr);
    public static native String PCDNGet(String jsonStr);
    public static native int PCDNSetByKV(String key, String value);
    public static native String PCDNGetByKV(String key, String value);
    public static native String PCDNAddress(String key, String defValue);
    public static native int PCDNSetByHint(int hintId, String jsonStr);
    public static native void notifyAPS(String config);

    /**
     * Handed to the listener in registerAPSLister; any Throwable from notifyAPS, including an
     * UnsatisfiedLinkError, is logged instead of reaching the listener.
     */
    public static ConfigUpdateListener mConfigUpdateListener = new ConfigUpdateListener(){
        // Forwards config updates to the native side
        public void onConfigUpdate(final String config) {
                try {
                        notifyAPS(config);
                } catch (Throwable e) {
                        LogUtil.e("onConfigUpdate throwable :" + e.toString());
                }
    
        }
    };

    public static void setNativeMsgListener(NativeMsgListener nativeMsgListener) {
        mNativeMsgListener = nativeMsgListener;
    }
    public static void clearNativeMsgListener() {
        mNativeMsgListener = null;
    }

    /**
     * Has no effect when no listener is set, so setNativeMsgListener must come first.
     */
    public static void registerAPSLister(String cfg) {
        if (mNativeMsgListener != null) {
               mNativeMsgListener.registerAPSListener(cfg, mConfigUpdateListener);
        }
    }
    
    // Called from native code; dispatches to the listener by module id
    public static String postFromNative(String str, final String cfg, final String addr, final int moudle, final int type) {
        if (mNativeMsgListener != null) {
        	try{
                // Ids 5, 6 and 7 go to call overloads and their string is returned; for example,
                // moudle 6 passes only str. Any other id goes to dispatch together with type, and
                // the method then returns the empty string.
                if(moudle == 5){
                    return mNativeMsgListener.call(str, cfg, addr);
                } else if(moudle == 6) {
                    return mNativeMsgListener.call(str);
                } else if(moudle == 7) {
                    return mNativeMsgListener.call();
                } else {
                    mNativeMsgListener.dispatch(str, cfg, moudle, type);                    
                }
        	} catch(Throwable e) {
                LogUtil.e("postFromNative throwable :" + e.toString());
        	}
        }
        return "";
    }
}
