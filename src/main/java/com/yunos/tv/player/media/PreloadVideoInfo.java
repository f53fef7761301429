/*
 * Holds the state of one preloaded item: the PlaybackInfo being preloaded, its PreloadStatus and
 * the OttVideoInfo fetched for it. reset and clearAll both return it to IDLE with no item and no
 * video info held.
 */
package com.yunos.tv.player.media;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;

public class PreloadVideoInfo {

    public static enum PreloadStatus {
        IDLE,          // 初始状态
        INITIALED,     // 数据初始化完成
        PRELOADING,    // 预加载中
        PRELOAD_SUCCESS, // 预加载成功
        PRELOAD_FAIL,    // 预加载失败
        PRELOAD_CANCEL   // 取消预加载
    }

    private PlaybackInfo playbackInfo = null;
    private PreloadStatus status = PreloadStatus.IDLE;
    private OttVideoInfo videoInfo = null;

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public void setPlaybackInfo(final PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public PreloadStatus getStatus() {
        return status;
    }

    public void setStatus(PreloadStatus status) {
        this.status = status;
    }

    public OttVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(OttVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Leaves the same state as clearAll: no item, no video info and status IDLE.
     */
    public void reset() {
        playbackInfo = null;
        status = PreloadStatus.IDLE;
        clearVideoInfo();
    }

    public void clearAll() {
        playbackInfo = null;
        status = PreloadStatus.IDLE;
        videoInfo = null;
    }

    public void clearVideoInfo() {
        if (videoInfo != null) {
            videoInfo = null;
        }
    }

    /**
     * Compares against a PlaybackInfo, not another PreloadVideoInfo. It is true only when the held
     * item has the same filed id, P token, S token and token. Any exception, such as one from a
     * null field, gives false, and so does having no item held.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this.playbackInfo != null) {
            try {
            	if (obj instanceof PlaybackInfo)
            	{
            		if (
            				this.playbackInfo.getFiledId().equals(((PlaybackInfo)obj).getFiledId())
            				&& this.playbackInfo.getPToken().equals(((PlaybackInfo)obj).getPToken())
            				&& this.playbackInfo.getSToken().equals(((PlaybackInfo)obj).getSToken())
            				&& this.playbackInfo.getToken().equals(((PlaybackInfo)obj).getToken())
            		)
            		{
            			return true;
            		}
            	}
            } catch (Exception e) {}
        }
        return isEqual;
    }

    /**
     * Returns an empty string when no video info is held.
     */
    public String getVideoPsid() {
        return videoInfo != null ? videoInfo.getPsid() : "";
    }
}
