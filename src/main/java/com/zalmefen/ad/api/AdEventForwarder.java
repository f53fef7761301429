package com.zalmefen.ad.api;

import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.pojo.AdInfo;

/**
 *用途:广告事件转发
 */
public class AdEventForwarder implements AdControlListener{
    /**
     * Each forwarder callback checks this for null, so events are dropped while it is unset.
     */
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

}
