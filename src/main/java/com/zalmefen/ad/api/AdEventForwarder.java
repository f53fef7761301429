/*
 * Relays ad load results to the caller. Each request stores the given callback in listener and
 * passes the single forwarder to a new AdRequestCenter. The forwarder's onAdInfo and onError calls
 * then go to whichever callback was stored most recently, and are dropped when it is null.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.pojo.AdInfo;

import java.util.Map;

/**
 *用途:广告事件转发
 */
public class AdEventForwarder implements AdControlListener{
    private AdLoadListener listener;

    public AdEventForwarder() {
        // 一个监听，其它对其中间处理后分发(回调)
        forwarder = new AdLoadListener() {
            @Override
            public void onAdInfo(AdInfo adInfo) {
                // 判断外部是否有设置监听器
                if(listener != null) {
                    listener.onAdInfo(adInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        };
    }

    private AdLoadListener forwarder;

    @Override
    public void getAdByEnv(String env, Map<String, String> extra, AdLoadListener callback) {
        // The callback is stored before the request starts, so a result delivered during the
        // request call already finds it.
        listener = callback;
        new AdRequestCenter().getAdByEnv(env, extra, forwarder);
    }

    @Override
    public void getAdByLicense(Map<String, String> extra, AdLoadListener callback) {
        listener = callback;
        new AdRequestCenter().getAdByLicense(extra, forwarder);
    }
}
