/*
 * Keeps a list of PlaybackInfo items and the current index for an OTTVideoView, and turns an index
 * into a full play cycle: stop the previous playback, adjust the view's source type, hand over the
 * item and start. The PlayItemChangedListener hears about index changes only after start() has
 * been called once, and that first start() reports the index as it stands then. The list is held
 * by reference and appended in place. shouldSkipAd is a standalone check on an item's channel id
 * and a config switch.
 */
package com.yunos.tv.player.media;

import android.os.Debug;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.List;

public class PlaylistManager {
    public static final int INVALID_INDEX = -1;

    private static final String TAG = PlaylistManager.class.getSimpleName();

    private List<PlaybackInfo> playlist = null;
    /**
     * Stays INVALID_INDEX until playItem accepts an index; setPlayList does not reset it.
     */
    private int currentIndex = INVALID_INDEX;
    private OTTVideoView videoView = null;
    private FullPlayerApi.PlayItemChangedListener itemChangedListener = null;
    private String playSource = null;
    /**
     * Set by the first start(); before that, playItem updates the index without notifying the
     * listener.
     */
    private boolean started = false;

    public PlaylistManager(OTTVideoView videoView) {
        this.videoView = videoView;
    }

    public void setPlayList(List<PlaybackInfo> infoList, final String playSource) {
        playlist = infoList;
        this.playSource = playSource;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * An index equal to the list size wraps to item 0, so with size 3, index 3 plays item 0.
     * Negative or larger indices, or an empty list, do nothing.
     */
    public void playItem(int index) {
        if (SLog.isEnable()) {
            SLog.i(TAG, " current play carousel index == " + index);
        }
        // 视频影片或广告开始播放，添加一个key事件标记方便查找追踪
        PlayEventLogger.markEvent("playItemIndex");
        // Stops method tracing when the system property debug.trace.log is "true".
        if ("true".equals(SystemProUtils.getSystemProperties("debug.trace.log"))) {
            Debug.stopMethodTracing();
        }
        // 先更改下当前的影片索引值
        if (isIndexValid(index)) {
            currentIndex = index;
            if (started) {
                notifyIndexChanged();
            }

            PlaybackInfo info = playlist.get(index);

            // 播放之前先停止掉上次的播放
            if (videoView.isInPlaybackState()) {
                if (SLog.isEnable()) { SLog.i(TAG, " stop from last"); }
                // Stopping first keeps the new item from being set up while the view is still in a
                // playback state.
                videoView.stopPlayback(false);
            }
            // 如果当前播放的类型和需要播放类型不匹配，则在内部进行相应的切换操作
            switchVideoViewType(info);
            videoView.setVideoInfo(info, playSource);
            videoView.start();
        } else if (hasPlaylist() && index == playlist.size()) { // 当前视频播放完毕，如果有播放列表，则需要循环播放
            playItem(0);
        }
    }

    /**
     * When the view's current engine type and the item's video-from value (1 or 0) disagree, the
     * view is released and its video-from is reset to 1 or 7 before setVideoInfo. Other
     * combinations leave the view as it is.
     */
    private void switchVideoViewType(PlaybackInfo info) {
        // 如果当前解码类型是快点，但是播放的缓存影片是魔方或者其他的影片，则先释放掉快点的资源，再进行魔方的真正播放处理
        if (videoView.isPlayYouku() && info.getVideoFrom() == 1) {
            if (Logger2.isEnabled()) { Logger2.d(TAG, " change videoView type from YouKu to HuaShu"); }
            videoView.release(); // 需要释放掉快点的实例，VideoFrom在重新赋值
            videoView.setVideoFrom(1); // 重置类型
        }

        // 如果当前播放的类型是魔方，但是当前播放是快点源的播放影片，则先释放掉魔方的资源，再进行快点的真正播放处理
        if (videoView.isPlayTaotv() && info.getVideoFrom() == 0) {
            if (Logger2.isEnabled()) { Logger2.d(TAG, " change videoView type from HuaShu to YouKu"); }
            videoView.release(); // 需要释放掉魔方的实例，VideoFrom在重新赋值
            videoView.setVideoFrom(7); // 重置类型
        }
    }

    public void playItemAtPosition(int index, int position) {
        if (isIndexValid(index)) {
            // Stores the start offset under the key "position" in the item itself, so the value
            // remains on that PlaybackInfo after this call. An invalid index is ignored and,
            // unlike in playItem, does not wrap.
            playlist.get(index).putInt("position", position);
            playItem(index);
        }
    }

    /**
     * A null list is ignored. With a non-empty current list, the items are added to that same list
     * object, which is the one passed to setPlayList; otherwise the given list becomes the
     * playlist.
     */
    public void appendPlayList(List<PlaybackInfo> playInfoList) {
        if (playInfoList != null) {
            if (hasPlaylist()) {
                playlist.addAll(playInfoList);
            } else {
                playlist = playInfoList;
            }
        }
    }

    public void setItemChangedListener(FullPlayerApi.PlayItemChangedListener listener) {
        itemChangedListener = listener;
    }

    /**
     * Only the first call notifies, and it reports INVALID_INDEX if no item has been played yet.
     */
    public void start() {
        // 首次启动时通知一次当前的影片索引
        if (!started) {
            notifyIndexChanged();
        }
        started = true;
    }

    private void notifyIndexChanged() {
        if (itemChangedListener != null) {
            itemChangedListener.onItemChanged(getCurrentIndex());
        }
    }

    private boolean isIndexValid(int index) {
        return hasPlaylist() && index >= 0 && index < playlist.size();
    }

    private boolean hasPlaylist() {
        return playlist != null && !playlist.isEmpty();
    }

    /**
     * 根据是否是carouse disable广告, 判断是否需要跳过广告
     */
    public static boolean shouldSkipAd(final PlaybackInfo info) {
        // True only for a non-null item with a positive channel id while ottsdk_carouse_need_ad is
        // false, which is its default. Such items therefore skip ads unless that switch is turned
        // on.
        boolean result = false;
        if (info != null) {
            if(info.getChannelId() > 0) {
                // 直播中 carouse只有在配置打开广告下才加广告
                result = !CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_carouse_need_ad", false);
                if (result && SLog.isEnable()) {
                    SLog.i(TAG, " carouse do not need ad");
                }
            }
        }
        return result;
    }

}
