package com.pelronex.pcdn;

/**
 * What the native PCDN library asks of the app, through PcdnAcc.postFromNative: configs (call),
 * events (dispatch) and config updates (registerAPSListener).
 */
public interface NativeMsgListener {

    interface ConfigUpdateListener {
        void onConfigUpdate(String config);
    }

    String call(String service, String key, String uri);

    String call(String key);

    String call();

    void dispatch(String service, String key, int module, int type);

    void registerAPSListener(String key, ConfigUpdateListener listener);
}
