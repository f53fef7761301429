/*
 * Declares the media center player view contract: the FullPlayerApi calls plus a video name, a
 * CubicDataManager accessor, and setters for video-state and ad-remain-time listeners.
 */
package com.yunos.tv.media;

import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.playvideo.manager.CubicDataManager;

public interface MediaCenterView2 extends FullPlayerApi{

    /**
     * 错误状态:客户返回错误码,错误码小于0
     */
    public static final int STATE_ERROR_CUSTOMER_ERROR = -0x2;

    public String getVideoName();

    CubicDataManager getCubicDataManger();

    void setOnVideoStateChangeListenerForMediaCenterView(VideoStateChangeListener mVideoStateChangeListener);

    void setOnAdRemainTimeListenerForMediaCenterView(MediaPlayerApi.AdRemainTimeListener mOnAdRemainTimeListener);
    
}
