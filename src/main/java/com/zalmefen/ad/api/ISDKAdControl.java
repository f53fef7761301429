/*
 * Declares the contract for an SDK-driven ad control. It covers activity and teardown lifecycle
 * hooks, and init with a context, config, image loader, host view group, position and progress. It
 * also has broadcast toggles, mid-roll points, dot reporting and delivery of a parsed AdvInfo.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.listener.AdRequestListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.Dot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ISDKAdControl {
    void onAdInfo(AdvInfo advInfo);
    void onActivityResume();

    void onActivityDestroy();
    void release();

    void onDestroy();

    void setAdListener(AdListener adListener);
    void disableBroadcast();
    void resume();
    void onActivityPause();

    void init(Context context, AdConfig config, ImageLoader imageLoader, ViewGroup viewGroup, int position, int progress);

    void enableBroadcast();
    void setMidPoints(List<MidPoint> midPoints);
    void reportDots(List<Dot> dots);



    /**
     * SOURCE retention means this annotation is dropped at compile time and cannot be read through
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AdUIShowTypes {
    }

    /**
     * 加载前贴广告
     * @param videoInfo    需要请求广告的视频信息
     * @param adRequestListener   请求广告请求结果回调
    */
    @Deprecated
    void loadPreAd(final VideoInfo videoInfo, AdRequestListener adRequestListener);
}
