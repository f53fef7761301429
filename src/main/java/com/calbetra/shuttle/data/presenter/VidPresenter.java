/*
 * Presenter contract for preloading a program's video and its ads, either with pToken and sToken
 * or by vid. Separate flags for ad preload, video preload, full-screen mode, the isNeedUpdate mode
 * and caching of m3u8 and ts data each come with a setter and a getter; ad preload parameters come
 * from an IAdParamsListener.
 */
package com.calbetra.shuttle.data.presenter;

import com.yunos.tv.common.BasePresenter;
import com.yunos.tv.entity.ProgramRBO;

public interface VidPresenter extends BasePresenter {

    /**
     * 设置pToken和sToken
     */
    void updateToken(String pToken,String sToken);

    /**
     * 正片预加载
     */
    void preloadVideoData(ProgramRBO programRBO, String pToken,String sToken, boolean isFullScreenType);

    /**
     * 按vid预加载
     */
    void preloadVideoData(ProgramRBO programRBO, String vid, boolean isFullScreenType);

    /**
     * 设置是否是全屏幕接口
     */
    void setFullScreenType(boolean isFullScreenType);

    /**
     * 设置是否需要预加载
     */
    void setAdNeedPreload(boolean needPreload);
    /**
     * Video-preload counterpart of setAdNeedPreload, read back through isVideoNeedPreload.
     */
    void setVideoNeedPreload(boolean needPreload);

    /**
     * 预加载广告的实现接口
     */
    void setAdParamsListener(IAdParamsListener adParamsListener);

    /**
     * 是否需要预加载
     */
    boolean isAdNeedPreload();
    boolean isVideoNeedPreload();
    /**
     * 是否使用反解
     */
    boolean isNeedUpdate();
    /**
     * 设置是否使用反解
     */
    void setNeedUpdate(boolean isNeedUpdate);
    /**
     * 获取pToken和sToken
     */
    String getPToken();

    String getSToken();

    IAdParamsListener getAdParamsListener();

    /**
     * 设置是否需要缓存m3u8_ts
     */
    void setM3u8AndTsToCache(boolean isCache);

    /**
     * 是否需要缓存m3u8_ts
     */
    boolean isM3u8AndTsNeedToCache();
}
