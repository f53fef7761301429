/*
 * Declares the callbacks a player receives over one playback, grouped around ad segments and
 * countdown, playback state changes, main-feature start, layout changes, video info and key input.
 * Implementers receive plain ints for ad type and positions; their meaning is set by whoever calls
 * these methods.
 */
package com.zalmefen.ad.listener;

import android.view.KeyEvent;

import com.zalmefen.ad.model.VideoInfo;

/**
 * 广告播放器接口
 */
public interface AdPlayerListener {

	/**
	 * 请求ad 基本信息
	 * 
	 * @param reqId
	 */
	public void onRequestVideo(String reqId);

	/** 控制栏显示状态变化 */
	public void onControllerBarVisibleChanged(boolean visible);
	
	public void onAdBegin(int type, int videoPos);
	
	public void onAdEnd(int type, int videoPos);
	
	/** 加载中 */
	public void onLoading();
	
	/** 完成 */
	public void onLoaded();
	
	/** 可播放 */
	public void onPrepared();

	/** 正片开始 */
	public void onRealVideoStart();

	/** 播放失败 */
	public void onError(int code, String msg);

	/** 播放完成 */
	public void onComplete();

	/** seek完成 */
	public void onSeekComplete();

	/** 开始/恢复 */
	public void onVideoStart();

	/** 停止/暂停 */
	public void onVideoPause();

	/** 切换清晰度 */
	public void onVideoQualityChanged();

	/** 屏幕旋转 */
	public void onOrientationChanged(boolean isVertical);

	/** 当前播放位置变更 */
	public void onCurrentPositionChanged(int position);

	/** 播放器尺寸变更 */
	public void onPlayerSizeChange(boolean isFull, int w, int h);
	
	/** 视频信息获取 */
	public void onVideoInfoGetted(VideoInfo videoInfo, String msg, int code);

	/**广告时长倒数*/
	public void onAdCountUpdate(int count);

	/**
	 * Returns a boolean, so the implementer decides what result goes back to the caller for each
	 * key event.
	 */
	public boolean dispatchKeyEvent(KeyEvent event);
}
