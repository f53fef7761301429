/*
 * Callbacks reporting when a masthead ad is ready, starts, or fails.
 */
package com.youku.tv.home.masthead;

import com.zalmefen.ad.pojo.AdInfo;

// 广告状态回调
public interface MastheadAdListener {
    void onAdReady(AdInfo info);

    void onAdStart();

    void onAdFailed();
}
