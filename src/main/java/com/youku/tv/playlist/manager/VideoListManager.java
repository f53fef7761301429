/*
 * Keeps the playback list and current index for the play list page and drives a VideoViewProxy
 * through them. playItemAt is the single entry point that really plays an item. It bumps a request
 * counter, notifies the listener, stops the view, switches player type if needed, then plays
 * either at once when logged out or after an asynchronous token fetch. playVideo runs last and
 * attaches the tokens and the ad flag to the PlaybackInfo before starting the view. A stale token
 * callback cannot start playback, because it must match the request counter current at the time it
 * returns. selectItem only moves the index and notifies, and an index equal to the list size
 * signals the end of the list in both methods.
 */
package com.youku.tv.playlist.manager;

import com.youku.tv.playlist.video.PlayListVideoManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.app.tools.YoukuTokenCallback;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.proxy.VideoViewProxy;

import java.util.List;

/**
 * Video Play List Manager
 * 
 */
public class VideoListManager {
    private static final String TAG = "VideoListManager";

    /**
     * Value of playIndex before any item has been selected or played.
     */
    public static final int INVALID_INDEX = -1;

    /**
     * Holds the caller's list reference as given. Items are mutated in place by putInt, putString
     * and putBoolean when played.
     */
    private List<PlaybackInfo> playItems = null;
    private int playIndex = INVALID_INDEX;

    private VideoViewProxy videoView = null;

    private PlayItemListener listener = null;
    private String source = null;
    /**
     * The token fields are written by the fetch callback or cleared on the logged-out path, and
     * are read by playVideo. They start empty rather than null.
     */
    private String ptoken = "";
    private String stoken = "";
    private PlayListVideoManager videoController;
    /**
     * A one-shot flag: playVideo consumes it on the next play and resets it to false.
     */
    private boolean skipAd = false;
    /**
     * Incremented on each valid playItemAt. A token callback plays only if the value it captured
     * still matches.
     */
    private int playRequestId = 0;

    public VideoListManager(VideoViewProxy videoView) {
        this.videoView = videoView;
    }

    public void setVideoController(PlayListVideoManager videoController) {
        this.videoController = videoController;
    }

    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }

    /**
     * Replacing the list does not reset playIndex, so the caller must set an index that is valid
     * for the new list.
     */
    public void setPlayItems(List<PlaybackInfo> items, String src) {
        playItems = items;
        source = src;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * Stores the index without validation, listener notification or playback.
     */
    public void setPlayIndex(int index) {
        playIndex = index;
    }

    /**
     * Returns null for an empty list or an index out of range, including INVALID_INDEX.
     */
    public PlaybackInfo getCurrentItem() {
        if (isValidIndex(playIndex)) {
            return playItems.get(playIndex);
        }
        return null;
    }

    /**
     * Stores the start position of the item and plays it.
     */
    public void savePlayPosition(int index, int position) {
        if (BusinessConfig.debugEnabled) {
            Logger2.d(TAG, " play item index: " + index + " position: " + position + " valid: " + isValidIndex(index));
        }

        // An invalid index is ignored, so no position is stored and nothing plays.
        if (isValidIndex(index)) {
            PlaybackInfo item = playItems.get(index);
            item.putInt("position", position);
            // Play the item from that position
            playItemAt(index);
        }
    }

    /**
     * Changes only the index and notifies. For an item list of size 3, index 3 fires
     * onPlayListEnd, while 4 or -1 do nothing.
     */
    public void selectItem(int index) {
        try {
            Logger2.i(TAG, " setPlayItemInfo == " + index);
            if (isValidIndex(index)) {
                playIndex = index;
                if (listener != null) {
                    listener.onPlayItemChanged(playIndex);
                }
            } else if (hasItems() && index == playItems.size()) {
                if (listener != null) {
                    listener.onPlayListEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    public void playItemAt(int index) {
        Logger2.i(TAG, " current play video index == " + index);
        try {
            if (isValidIndex(index)) {
                playIndex = index;
                // Taken before any asynchronous work, so an earlier pending token callback sees a
                // newer id and skips playback.
                playRequestId++;
                if (listener != null) {
                    listener.onPlayItemChanged(playIndex);
                }
    
                // The current playback is stopped before any player switch or new video info is
                // applied.
                videoView.stopPlayback();
    
                PlaybackInfo info = playItems.get(index);
    
                // Switch to the HuaShu player automatically
                if (videoView.getVideoViewType() == 4
                        && info.getVideoFrom() == 1) {
                    Logger2.d(TAG, " change videoView type from YouKu to HuaShu");
    
                    // Each switch releases the view before changing its type. At most one of the
                    // two runs, since they require different getVideoFrom values.
                    videoView.release();
                    videoView.setVideoFrom(1, false);
                }
    
                // Switch to the Youku player automatically
                if (videoView.getVideoViewType() == 0
                        && info.getVideoFrom() == 0) {
    
                    Logger2.d(TAG, " change videoView type from HuaShu to YouKu");
    
                    videoView.release();
                    videoView.setVideoFrom(7, false);
                }
    
                // When logged in, playback continues inside the token callback, so this call
                // returns before the video starts.
                if (LoginManager.instance().checkYoukuLogin()) {
                    fetchPStoken(index, info, true);
                } else {
                    Logger2.d(TAG, "playItemIndex: free or not login");
                    // Tokens are cleared so a later item cannot reuse tokens from an earlier
                    // login.
                    ptoken = "";
                    stoken = "";
                    playVideo(index, info);
                }
            } else if (hasItems() && index == playItems.size()) {
                if (listener != null) {
                    listener.onPlayListEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current tokens onto the item, so a logged-out play always carries empty strings.
     */
    private void playVideo(int index, PlaybackInfo info) {
        info.putString("ptoken", ptoken);
        info.putString("stoken", stoken);

        Logger2.d(TAG, "playVideo:" + skipAd);
        if (skipAd) {
            skipAd = false;
            info.putBoolean("need_ad", false);
        } else {
            try {
                // need_ad is set true only when the controller asks for it. Otherwise the key is
                // left as the item already had it.
                if (videoController != null && videoController.getPlayListInfo() != null
                        && videoController.needAd(videoController.getPlayListInfo())) {
                    Logger2.d(TAG, "needAd");
                    info.putBoolean("need_ad", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing starts without a controller, or while small playlist mode is on and the
        // controller is not full screen. In that case the item still keeps its tokens and ad flag.
        if (videoController != null && !(PlayListVideoManager.isSmallPlaylistMode() && !videoController.isFullScreen())) {
            videoView.setVideoInfo(info, source);
            videoView.start();
        }
    }

    public void setListener(PlayItemListener l) {
        this.listener = l;
    }

    private boolean isValidIndex(int index) {
        return hasItems() && (index >= 0 && index < playItems.size());
    }

    private boolean hasItems() {
        return (playItems != null && !playItems.isEmpty());
    }

    /**
     * Fetches the Youku ptoken and stoken, then plays the item when isYoukuPlay is set.
     */
    private void fetchPStoken(final int index, final PlaybackInfo info, final boolean isYoukuPlay) {
        Logger2.d(TAG, "checkYoukuPtoken isYoukuPlay=" + isYoukuPlay);
        // Captures the counter at request time, so the callback can tell whether a newer
        // playItemAt has run since.
        final int requestId = playRequestId;
        try {
            LoginManager.instance().getYoukuPStoken(new YoukuTokenCallback() {
                @Override
                public void onSuccessPStoken(String token, String stoken) {
                    Logger2.d(TAG, "checkYoukuPtoken onSuccess");
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d(TAG, "checkYoukuPtoken onSuccess ptoken:" + (token != null) + ",stoken:" + (stoken != null));
                    }
                    // The tokens are stored even for a stale request; only the playback below is
                    // guarded.
                    ptoken = token;
                    VideoListManager.this.stoken = stoken;

                    if (isYoukuPlay && requestId == playRequestId) {
                        playVideo(index, info);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    // A failure notifies the listener whatever the request id is, and nothing is
                    // played.
                    if (listener != null) {
                        listener.onPtokenFailed(errorCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from VideoListManager, run on whatever thread calls into it or delivers the token
     * result.
     */
    public interface PlayItemListener {
        void onPlayItemChanged(int index);

        void onPlayListEnd();

        void onPtokenFailed(int errorCode);
    }
}
