/*
 * Declares callbacks a player uses to report an inserted ad's lifecycle. They cover loading its
 * data (with success flag, ad info and load time in milliseconds), preparation, first frame,
 * start, pause and end, plus any player error during the ad.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.ErrorInfo;

public interface IVideoAdPlayerCallback {
    
    /**
     * 广告数据加载成功, 返回adInfo
     */
    public void onAdLoaded(boolean bResult, Object adInfo, int nLoadMillis);
    
    /**
     * 广告视频准备完毕
     */
    public void onAdPrepared(Object adInfo);
    
    /**
     * 广告播放第一帧显示回调
     */
    public void onAdFirstFrame();
    
    /**
     * 广告插播即将开始回调
     */
    public void onInsertAdWillPlay();

    /**
     * 广告插播开始
     */
    public void onAdStart();

    /**
     * 广告插播开始回调
     */
    public void onInsertAdPlay();
    
    /**
     * 广告播放暂停回调
     */
    public void onAdPause();
    
    /**
     * 广告播放完毕
     */
    public void onAdEnded();

    /**
     * 如果在广告插播中播放器底层出现错误
     *
     * @param errorInfo  错误信息 {@link ErrorInfo}
     */
    public void onAdError(ErrorInfo errorInfo);
   
}
