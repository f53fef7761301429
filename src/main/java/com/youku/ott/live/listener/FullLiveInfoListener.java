/*
 * Told a live's full information, FullLiveInfo, once it is ready.
 */
package com.youku.ott.live.listener;

import com.youku.ott.live.bean.FullLiveInfo;

public interface FullLiveInfoListener {
    void onLiveInfoReady(FullLiveInfo fullLiveInfo);
}
