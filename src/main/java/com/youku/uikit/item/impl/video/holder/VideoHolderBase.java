/*
 * Plays a list of videos in an embedded player view and ties playback to whether the holder is
 * selected. Selecting reattaches the container, shows it and resumes; deselecting hides it and
 * stops. A weakly held Handler runs the delayed commands back on the holder: one-second progress
 * ticks, a one-minute retry, a pause after a seek and a show check. The player's prepared,
 * completion, error, state and seek callbacks feed the same methods. A video is resolved through
 * prepareVideoUrl, which fetches login tokens when required and then calls prepareVideoSource,
 * while listeners receive state, video-change and progress updates.
 */
package com.youku.uikit.item.impl.video.holder;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.android.mws.provider.network.NetworkProviderProxy;
import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.util.MapUtils;
import com.youku.raptor.framework.model.entity.BaseEntity;
import com.yunos.tv.common.utils.ScreenUtils;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.item.impl.video.entity.VideoList;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderCallback;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderControl;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderEventListener;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderStateListener;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.app.tools.YoukuTokenCallback;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.RetryListener;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.playvideo.manager.ScreenWakeManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base video holder that drives a TVBoxVideoView inside a container view.
 */
public abstract class VideoHolderBase implements VideoHolder, VideoHolderControl,
        MediaPlayerCore.CompletionListener,
        MediaPlayerCore.ErrorListener,
        MediaPlayerCore.PreparedListener,
        MediaPlayerCore.SeekCompleteListener,
        FullPlayerApi.VideoStateChangeListener {
    private static final String TAG = "Business_VideoHolderBase";

    protected RaptorContext framework = null;
    protected ViewGroup container = null;
    protected ViewGroup.LayoutParams layoutParams = null;

    /**
     * Player view. Most public entry points return early when it is null, but reportProgress,
     * setViewVisible, pausePlayByRequest and hide expect it to be set. show also expects it while
     * offset is nonzero.
     */
    protected TVBoxVideoView videoView = null;
    protected MediaCenterView mediaCenterView = null;
    protected OttVideoInfo videoInfo;
    /**
     * Whether this holder may play. setSelected acts only when the value changes, and onPrepared,
     * reportProgress and switchToNextVideo check it before they touch playback.
     */
    protected boolean selected = false;
    /**
     * Horizontal shift applied to the video view while it is hidden. hide sets it to -2000 and
     * moves the view by that amount; show moves the view by -offset and resets it to 0. So after
     * one hide, show moves the view back by +2000.
     */
    protected int offset = 0;
    /**
     * Counts retries fired by COMMAND_PLAY_RETRY. retryPlayDelay schedules another retry only
     * while this is 3 or less.
     */
    protected int retryCount = 0;

    /**
     * When true, onSeekComplete consumes it and posts COMMAND_PLAY_PAUSE_REQUEST to run 300 ms
     * later.
     */
    protected boolean requestPause = false;

    /**
     * Message codes handled by dispatchMessage. cancelAllMessages withdraws every code except
     * COMMAND_CHECK_SHOW, while clearMessages drops everything queued.
     */
    protected final static int COMMAND_PLAY_RESUME = 0x01;
    protected final static int COMMAND_PLAY_PAUSE = 0x02;
    protected final static int COMMAND_REPORT_PROGRESS = 0x03;
    protected final static int COMMAND_PREPARE_VIDEO = 0x04;
    protected final static int COMMAND_PLAY_RETRY = 0x05;
    protected final static int COMMAND_PLAY_PAUSE_REQUEST = 0x06;
    protected final static int COMMAND_CHECK_SHOW = 0x07;

    protected VideoHolderEventListener videoStateListener = null;
    /**
     * Bound to the looper of the thread that constructs the holder. Every delayed action goes
     * through it, so cancelAllMessages and clearMessages can withdraw those actions.
     */
    protected HolderHandler handler = new HolderHandler(this);
    /**
     * Starts as an empty list, but updateVideoList may replace it with null, which several methods
     * check for.
     */
    protected VideoList videoList = new VideoList();
    protected String sourceTag = "";
    protected VideoHolderCallback extraInfoProvider = null;
    protected VideoHolderStateListener eventCallback = null;
    protected FullScreenChangedListener fullScreenListener = null;

    /**
     * Holds the holder through a WeakReference, so queued messages (a retry can wait a minute) do
     * not keep a discarded holder reachable. A message that arrives after the holder has been
     * collected is dropped.
     */
    private static class HolderHandler extends Handler {
        WeakReference<VideoHolderBase> holderRef;

        public HolderHandler(VideoHolderBase videoHolder) {
            holderRef = new WeakReference<VideoHolderBase>(videoHolder);
        }

        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            VideoHolderBase videoHolder = holderRef.get();
            if (videoHolder == null) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.error(TAG, "handleMessage, Business_VideoHolderBase reference is null");
                }
                return;
            }
            videoHolder.dispatchMessage(msg);
        }
    }

    /**
     * Maps each command code to its action on the handler's thread. COMMAND_PREPARE_VIDEO expects
     * an EVideo in msg.obj, and unknown codes are ignored.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case COMMAND_PLAY_RESUME: {
                resumePlay();
                break;
            }

            case COMMAND_PLAY_PAUSE: {
                pausePlay();
                break;
            }

            case COMMAND_REPORT_PROGRESS: {
                reportProgress();
                break;
            }

            case COMMAND_PREPARE_VIDEO: {
                EVideo v = (EVideo) msg.obj;
                prepareVideoUrl(v);
                break;
            }

            case COMMAND_PLAY_RETRY: {
                onRetryTimeout();
                break;
            }

            case COMMAND_PLAY_PAUSE_REQUEST: {
                pausePlayByRequest();
                break;
            }

            case COMMAND_CHECK_SHOW:
                onRetryShow();
                break;

            default:
                break;
        }
    }

    public VideoHolderBase(RaptorContext context) {
        this.framework = context;
    }

    @Override
    public void setRatio(int index) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, " set ratio: " + index);
        }
        if (index < 0 || index > 3) {
            Logger2.error(TAG, "invalid index = " + index);
            return;
        }

        if (videoView != null) {
            if (0 == index) {
                videoView.setDimensionMode(0);
            } else if (1 == index) {
                videoView.setDimensionMode(1);
            } else if (2 == index) {
                videoView.setDimensionMode(2);
            } else {
                videoView.setDimensionMode(3);
            }
        }
    }

    @Override
    public int getDefinition() {
        // Returns 0 when there is no view.
        int ret = 0;
        if (videoView != null) {
            ret = videoView.getCurrentDefinition();
        }
        return ret;
    }

    @Override
    public void setDefinition(int definition) {
        if (videoView != null) {
            // Passes the current position together with the new definition.
            videoView.setDefinition(definition, videoView.getCurrentPosition());
        }
    }

    @Override
    public OttVideoInfo getVideoInfo2() {
        return videoInfo;
    }

    /**
     * True only for a non-null list with at least one entry. setSelected needs this before it
     * shows the container and resumes.
     */
    protected boolean hasVideoList() {
        return (videoList != null && videoList.size() > 0);
    }


    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public boolean isAdPlaying() {
        return videoView != null ? videoView.isAdPlaying() : false;
    }

    public int getCurrentState() {
        return videoView != null ? videoView.getCurrentState() : 0;
    }

    @Override
    public boolean isFullScreen() {
        return videoView != null && videoView.isFullScreen();
    }

    /** A plain window switches to full screen at once: it is never between the two. */
    @Override
    public boolean isFullScreenTransitioning() {
        return false;
    }

    @Override
    public void enterFullScreen() {
        // Calls fullScreen only when not already full screen, so repeated calls do nothing.
        if (videoView != null && !isFullScreen()) {
            videoView.fullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (videoView != null && isFullScreen()) {
            videoView.unFullScreen();
        }
    }

    public void setFullScreenListener(FullScreenChangedListener listener) {
        this.fullScreenListener = listener;
    }

    @Override
    public void removeEventCallback(VideoHolderStateListener eventCb) {
        // Clears the callback only when the argument is the current one, so a caller holding an
        // old callback can't remove its replacement.
        if (eventCallback == eventCb) {
            eventCallback = null;
        }
    }

    @Override
    public void setEventCallback(VideoHolderStateListener eventCb) {
        // A null argument is ignored; removeEventCallback is the only way to clear the callback.
        if (eventCb != null) {
            this.eventCallback = eventCb;
        }
    }

    /**
     * Hands videoView to the media-center overlay; does nothing while the overlay is null.
     */
    protected void bindPlayer() {
        if (mediaCenterView != null) {
            mediaCenterView.setPlayer(videoView);
        }
    }

    @Override
    public void setLoadingErrorVisibility(boolean showLoading, boolean showError) {
        if (mediaCenterView != null) {
            mediaCenterView.setNeedShowLoading(showLoading);
            mediaCenterView.setNeedShowError(showError);
        }
    }

    /**
     * Attaches the view returned by createView to parent at index with params. If the view already
     * sits in parent it stays in place; if it sits in another parent it is moved. params is stored
     * for reattachToParent even when no add happened. Any throwable, for example from a null
     * parent, makes the method return false.
     */
    @Override
    public boolean addToParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        try {
            ViewGroup view = createView(parent.getContext());
            if (view != null) {
                boolean doAdd = true;
                // The cast assumes the current parent is a ViewGroup.
                ViewGroup oldParent = (ViewGroup) view.getParent();
                if (oldParent != null) {
                    if (oldParent == parent) {
                        doAdd = false;
                    } else {
                        oldParent.removeView(view);
                    }
                }
                if (doAdd) {
                    parent.addView(view, index, params);
                    // Only a fresh add resets the view to windowed mode with its original
                    // dimensions.
                    videoView.setIsFullScreen(false);
                    videoView.setDimensionOrigin();
                }
                layoutParams = params;
                return true;
            }
        } catch (Throwable e) {
            Logger2.info(TAG, "addToParent", e);
        }

        return false;
    }

    @Override
    public boolean removeFromParent(ViewGroup parent) {
        boolean ret = false;
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "removeFromParent: isFullScreen = " + isFullScreen());
        }

        // Refuses while in full screen, so a full-screen player is not pulled out of its window.
        // Returns true only when removeView was called with both parent and container non-null.
        if (!isFullScreen()) {
            try {
                if (parent != null && container != null) {
                    parent.removeView(container);
                    ret = true;
                }
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    /**
     * Removes the container and re-adds it at index 0 of its current parent, reusing the last
     * params. Skipped while in full screen, matching removeFromParent's refusal. If the container
     * has no parent, removeFromParent does nothing and addToParent fails on the null parent and
     * returns false.
     */
    protected void reattachToParent() {
        if (videoView == null) {
            return;
        }

        if (videoView.isFullScreen()) {
            return;
        }

        try {
            if (container != null) {
                // The first time, when addToParent has stored nothing, this falls back to the
                // container's own params.
                if (layoutParams == null) {
                    layoutParams = container.getLayoutParams();
                }

                ViewGroup parent = (ViewGroup) container.getParent();
                removeFromParent(parent);
                addToParent(parent, 0, layoutParams);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "onWindowFocusChanged: " + hasFocus);
        }
        notifyWindowFocusChanged(hasFocus);
    }

    /**
     * The field is written before the same-value check, so a repeated call changes nothing. If the
     * list is empty when selecting, the method only logs, but the holder stays marked selected. A
     * later updateVideoList then shows and resumes it through onVideoListChanged.
     */
    @Override
    public void setSelected(boolean selected) {
        boolean old = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "setSelected: selected: " + selected + ", oldSelected: " + old);
        }
        this.selected = selected;

        if (old == selected) {
            return;
        }

        if (selected) {
            if (hasVideoList()) {
                reattachToParent();
                show();
                resumePlay();
            } else {
                String msg = (videoList != null) ? "setSelected, video list is empty" : "setSelected, video list is null";
                Logger2.error(TAG, msg);
            }
        } else {
            // Hides first, then stops. stopPlay also cancels queued commands, so no pending
            // progress tick or retry restarts playback.
            hide();
            stopPlay();
        }
    }

    @Override
    public void setVideoStateListener(VideoHolderEventListener listener) {
        // A null listener is ignored; removeVideoStateListener clears it instead.
        if (listener != null) {
            this.videoStateListener = listener;
            if (videoView != null) {
                // call immediately to restore last state.
                videoStateListener.onVideoStateChanged(videoView.getCurrentState());
            }
        }
    }

    @Override
    public void removeVideoStateListener(VideoHolderEventListener listener) {
        if (listener == videoStateListener) {
            videoStateListener = null;
        }
    }

    /**
     * Returns true only when selected and the list has a current video. If the view is in a
     * playback state, resumeInternal continues it. Otherwise setCurrentVideo starts a new
     * preparation, unless the view reports state 1 or 6, in which case nothing new is requested.
     */
    public boolean resumePlay() {
        boolean ret = false;

        if (!checkBeforeResumePlay()) {
            return ret;
        }

        try {
            boolean isInPlayback = videoView.isInPlaybackState();
            int state = videoView.getCurrentState();
            boolean selected = isSelected();
            EVideo v = videoList.getCurrentVideo();

            if (UIKitConfig.isDebugMode()) {
                Logger2.info(TAG, "resumePlay, isSelected: " + selected
                        + ", currState: " + state + ", mIsStartedPlay: " + mIsStartedPlay);
            }

            if (selected && v != null) {
                // Marked before playback actually begins, so stopPlay stops even a video that is
                // still preparing.
                mIsStartedPlay = true;
                onVideoStart();
                setViewVisible(true);

                if (isInPlayback) {
                    resumeInternal(v);
                } else {
                    if ((1 != state)
                            && (6 != state)) {
                        setCurrentVideo(v);
                    }
                }
                ret = true;
            }
        } catch (Exception e) {
            Logger2.info(TAG, "resumePlay", e);
        }

        return ret;
    }

    /**
     * Overridable gate; the base version requires only a view and a list.
     */
    protected boolean checkBeforeResumePlay() {
        if (videoView == null || videoList == null) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "checkBeforeResumePlay failed: mVideoView = " + videoView + ", mVideoList = " + videoList);
            }

            return false;
        }

        return true;
    }

    /**
     * Saves the position into the current video's currTime only while it is actually playing, so
     * pausing before playback keeps the stored resume point. It then cancels queued commands,
     * pauses and hides the view. It returns true even after a caught exception; only a null view
     * gives false.
     */
    public boolean pausePlay() {
        boolean ret = false;

        try {
            if (videoView == null) {
                return ret;
            }

            boolean isPlaying = videoView.isPlaying();
            int state = videoView.getCurrentState();

            if (UIKitConfig.isDebugMode()) {
                Logger2.info(TAG, "pausePlay, is playing: " + isPlaying + ", play state: " + state);
            }

            if (isPlaying && videoList != null) {
                EVideo v = videoList.getCurrentVideo();
                if (v != null) {
                    v.currTime = videoView.getCurrentPosition();
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.info(TAG, "pausePlay, pause at: " + v.currTime);
                    }
                }
            }

            cancelAllMessages();
            videoView.pause();
            setViewVisible(false);

        } catch (Exception e) {
            Logger2.info(TAG, "pausePlay", e);
        }

        return true;
    }

    /**
     * Set by resumePlay when a start is requested and cleared by stopPlay. It lets stopPlay act
     * when isInPlaybackState is still false.
     */
    protected boolean mIsStartedPlay = false;

    @Override
    public void onRecycle() {
    }

    /**
     * Resets the ignore-destroy flag before stopping. stopPlayback and onVideoStop run only when a
     * start was requested or the view is in playback, so stopping an idle holder just cancels
     * messages. Returns true unless the view is null.
     */
    public boolean stopPlay() {
        boolean ret = false;

        try {
            if (videoView == null) {
                return ret;
            }

            if (videoView.getIgnoreDestroy()) {
                videoView.setIgnoreDestroy(false);
            }
            int state = videoView.getCurrentState();
            if (UIKitConfig.isDebugMode()) {
                Logger2.info(TAG, "stopPlay, play state: " + state + ", mIsStartedPlay = " + mIsStartedPlay);
            }

            cancelAllMessages();
            if (mIsStartedPlay || videoView.isInPlaybackState()) {
                mIsStartedPlay = false;
                videoView.stopPlayback();
                onVideoStop();
            }

        } catch (Exception e) {
            Logger2.info(TAG, "stopPlay", e);
        }

        return true;
    }

    /**
     * Drops every queued message first, COMMAND_CHECK_SHOW included, then stops, detaches the
     * player listener and releases the view.
     */
    public boolean releasePlay() {
        try {
            clearMessages();
            if (videoView == null) {
                return false;
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.info(TAG, "releasePlay");
            }

            stopPlay();
            videoView.setOnPlayerUTListener(null);
            videoView.release();
        } catch (Exception e) {
            Logger2.info(TAG, "releasePlay", e);
        }

        return true;
    }

    @Override
    public void release() {
        release2();
    }

    /** A plain window shows no overlay, takes no keys and can't be sought; a subclass that does says so. */
    @Override
    public void hideOverlay() {
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    /**
     * Runs only while container is set and nulls container and framework at the end, so a second
     * call does nothing. The state listener is cleared before releasePlay, so it gets no further
     * notifications from this holder. After this, isInFront returns false.
     */
    public void release2() {
        if (container != null) {
            removeFromParent((ViewGroup) container.getParent());

            videoStateListener = null;
            releasePlay();
            container = null;
            framework = null;
        }
    }

    /**
     * Replaces the list (null is allowed) and re-applies its current index. onVideoListChanged
     * then stops playback, clears the current video and, if selected, shows the container and
     * resumes from the new list.
     */
    @Override
    public void updateVideoList(VideoList vL) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "updateVideoList, videoList: " + vL);
        }
        videoList = vL;
        if (videoList != null) {
            videoList.setCurrentIndex(videoList.getCurrentIndex());
        }
        onVideoListChanged();
    }

    /**
     * Returns false only when there is no container. It undoes the hide offset before making the
     * black container visible: after a hide left offset at -2000, the view moves by +2000 and
     * offset returns to 0.
     */
    public boolean show() {
        boolean ret = false;
        do {
            if (container == null) {
                break;
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.info(TAG, "show, offset: " + offset);
            }

            if (offset != 0) {
                videoView.offsetLeftAndRight(-offset);
                offset = 0;
            }
            container.setBackgroundColor(Color.BLACK);
            container.setVisibility(View.VISIBLE);

            ret = true;
        } while (false);

        return ret;
    }

    /**
     * Makes the container invisible, moves the video view 2000 pixels to the left and records
     * -2000 so show can move it back.
     */
    public boolean hide() {
        boolean ret = false;
        do {
            if (container == null) {
                break;
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.info(TAG, "hide, offset: " + offset);
            }

            container.setVisibility(View.INVISIBLE);
            ret = true;

            offset = -2000;
            videoView.offsetLeftAndRight(offset);
        } while (false);

        return ret;
    }

    /**
     * The event callback can claim the completion by returning true; otherwise playback moves on
     * to the next entry.
     */
    @Override
    public void onCompletion(Object sender) {
        Logger2.info(TAG, "onCompletion");
        if (eventCallback != null) {
            if (eventCallback.onVideoComplete()) {
                return;
            }
        }
        switchToNextVideo();
    }

    /**
     * Starts playback only when the holder is selected, the list has a current video and the page
     * is in front. A video prepared on a deselected holder, or with a null list, is stopped and
     * hidden. When selected but not in front, nothing starts and nothing stops.
     */
    @Override
    public void onPrepared(Object sender) {
        boolean isSelected = isSelected();
        boolean isInFront = isInFront();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "onPrepared, is selected: " + isSelected + ", isInFront: " + isInFront);
        }

        if (videoView != null && videoView.getIgnoreDestroy()) {
            videoView.setIgnoreDestroy(false);
        }

        if (isSelected && videoList != null) {
            EVideo v = videoList.getCurrentVideo();
            if (v != null && isInFront) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.info(TAG, "onPrepared, video: " + v);
                }
                videoView.start();
                // Starts the one-second progress loop.
                reportProgress();
            }
        } else {
            Logger2.error(TAG, "onPrepared, but not selected, should stop play and hide");
            stopPlay();
            hide();
        }
    }

    /**
     * Error -1004 stops playback first when a view exists. Every non-null error reaches the event
     * callback with its code and message. If the current video allows retry, a retry is queued one
     * minute later; the result is false on every path.
     */
    @Override
    public boolean onError(ErrorInfo errorInfo) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.error(TAG, "onError, " + errorInfo);
        }
        if (errorInfo == null) {
            return false;
        }

        int status = errorInfo.getCode();
        String des = errorInfo.getErrorMsg();
        if (-1004 == status) {
            if (videoView != null) {
                stopPlay();
            }
        }
        if (eventCallback != null) {
            eventCallback.onVideoError(status, des);
        }

        if (videoList != null) {
            EVideo v = videoList.getCurrentVideo();
            if (v != null && v.enableRetryPlay) {
                return retryPlayDelay();
            }
        }
        return false;
    }

    /**
     * On state 3, a page in front gets a show check 500 ms later; otherwise playback stops. Every
     * state, 3 included, is then forwarded to the state listener.
     */
    @Override
    public void onStateChange(int state) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "onStateChange: " + state);
        }
        if (state == 3) {
            if (isInFront()) {
                postShowCheck();
            } else {
                stopPlay();
            }
        }

        notifyStateChanged(state);
    }

    @Override
    public void onSeekComplete() {
        boolean isSelected = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "onSeekComplete,  RequestPause: " + requestPause + ", isSelected: " + isSelected);
        }

        // Removing the earlier command first means several seeks in a row produce a single pause,
        // 300 ms after the last one.
        if (requestPause) {
            removeMessage(COMMAND_PLAY_PAUSE_REQUEST);
            sendDelayedMessage(COMMAND_PLAY_PAUSE_REQUEST, null, 300);
            requestPause = false;
        }
    }

    /**
     * Listeners are told about a null video before videoInfo is dropped.
     */
    protected void clearCurrentVideo() {
        notifyVideoInfoUpdated(null);
        videoInfo = null;
    }

    /** Hook of a subclass: the holder starts its play. */
    protected void onVideoStart() {
    }

    /** Hook of a subclass: the holder stops its play. */
    protected void onVideoStop() {
    }

    protected void onVideoListChanged() {
        boolean isSelected = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "onVideoListChanged, is selected: " + isSelected);
        }

        // Stops the old video before anything else, so it does not keep playing under the new
        // list.
        stopPlay();
        clearCurrentVideo();
        if (isSelected) {
            show();
            resumePlay();
        }
    }

    /**
     * Looks up setupErrorViewInUnFullScreen by reflection, so if the method is missing the call is
     * only logged and the overlay keeps its defaults. The values are 16 dp for text size and split
     * padding and 20 dp for image height, converted to pixels, plus a rect with a left of 22.
     */
    protected void setupMediaCenterView(Context context, MediaCenterView view) {
        try {
            Method method = MediaCenterView.class.getMethod("setupErrorViewInUnFullScreen",
                    new Class[] {Rect.class, float.class, int.class, float.class});
            Rect destRect = new Rect(22, 0, 0, 0);
            float destTextSize = ScreenUtils.dpToPx(context, 16f);
            int destSplitPadding = ScreenUtils.dpToPx(context, 16f);
            float destImageHeight = ScreenUtils.dpToPx(context, 20f);
            if (null != method) {
                method.invoke(view, destRect, destTextSize, destSplitPadding, destImageHeight);
            }
        } catch (Throwable e) {
            Logger2.info(TAG, "setupMediaCenterView", e);
        }
    }

    /**
     * A delay of zero or less posts the message at once. Callers that want a single pending copy
     * call removeMessage first.
     */
    protected void sendDelayedMessage(int what, Object obj, int delayMillis) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;

        if (delayMillis > 0) {
            handler.sendMessageDelayed(msg, delayMillis);
        } else {
            handler.sendMessage(msg);
        }
    }

    protected void removeMessage(int what) {
        handler.removeMessages(what);
    }

    protected void onRetryShow() {
        if (isSelected()) {

        }
    }

    /**
     * COMMAND_CHECK_SHOW is not in cancelAllMessages, so it survives pausePlay and stopPlay; only
     * clearMessages drops it.
     */
    protected void postShowCheck() {
        sendDelayedMessage(COMMAND_CHECK_SHOW, null, 500);
    }

    /**
     * Stores the resume position and pauses, but unlike pausePlay it neither hides the view nor
     * cancels commands. It needs a non-null videoView when selected.
     */
    protected void pausePlayByRequest() {
        boolean selected = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "pausePlayByRequest, is selected: " + selected);
        }

        if (selected) {
            EVideo v = null;
            if (videoList != null) {
                v = videoList.getCurrentVideo();
            }
            if (v != null) {
                v.currTime = videoView.getCurrentPosition();
            }

            videoView.pause();
        }
    }

    /**
     * Reached from the error view's retry action. With no network it forces the error view to
     * show; otherwise it does a full stop followed by resumePlay.
     */
    protected void retryPlay() {
        if (!NetworkProviderProxy.getProxy().isNetworkConnected()) {
            Logger2.info(TAG, "doRetryAction: isNetworkAvailable=false");
            if (mediaCenterView != null) {
                mediaCenterView.setNeedShowError(true);
                mediaCenterView.showError();
            }
        } else {
            stopPlay();
            resumePlay();
        }
    }

    /**
     * Counts the attempt before resuming, so the next error sees the higher count in
     * retryPlayDelay.
     */
    protected void onRetryTimeout() {
        retryCount += 1;
        resumePlay();
    }

    /**
     * Keeps one pending retry, due 60000 ms (1 * 60 * 1000) later. Once retryCount passes 3,
     * nothing is scheduled. onError returns this result.
     */
    protected boolean retryPlayDelay() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "retryPlayDelay, RetryCount: " + retryCount);
        }

        if (retryCount <= 3) {
            removeMessage(COMMAND_PLAY_RETRY);
            sendDelayedMessage(COMMAND_PLAY_RETRY, null, 1 * 60 * 1000);
        }
        return false;
    }

    protected void notifyVideoInfoUpdated(EVideo v) {
        if (videoStateListener != null) {
            videoStateListener.onVideoInfoUpdated(v);
        }
    }

    /**
     * Reports the list's current entry, or null when the list is null.
     */
    protected void notifyVideoChanged() {
        EVideo v = null;
        if (videoList != null) {
            v = videoList.getCurrentVideo();
        }

        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "notifyVideoChanged, v: " + v);
        }

        if (videoStateListener != null) {
            videoStateListener.onVideoChanged(v);
        }
    }

    protected void notifyStateChanged(int state) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "notifyStateChanged, state: " + state);
        }

        if (videoStateListener != null) {
            videoStateListener.onVideoStateChanged(state);
        }
    }

    protected void notifyWindowFocusChanged(boolean hasFocus) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "notifyActivityWindowFocusChanged, hasFocus: " + hasFocus);
        }
        if (videoStateListener != null) {
            videoStateListener.onActivityWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Null or invalid videos are not prepared, but listeners still get onVideoChanged. That call
     * reads the list's current entry rather than v.
     */
    protected void setCurrentVideo(EVideo v) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "setCurrVideo, v: " + v);
        }

        if (v != null) {
            if (v.isValid()) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.info(TAG, "setCurrVideo: " + v);
                }

                notifyVideoInfoUpdated(v);
                prepareVideoUrl(v);
            } else {
                Logger2.error(TAG, "setCurrVideo, invalid play url: " + v);
            }
        }

        notifyVideoChanged();
    }

    /**
     * For a valid video, a paused view resumes and an idle view starts, and each case restarts the
     * progress loop; a view that is already playing is left alone. An invalid video is stopped and
     * prepared again from the start.
     */
    protected void resumeInternal(EVideo v) {
        if (v == null) {
            Logger2.error(TAG, "resumeInternal, v is null");
            return;
        }

        boolean valid = v.isValid();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "resumeInternal, checkUrlValid: " + valid + ", currTime: " + v.currTime);
        }

        if (valid) {
            if (videoView.isPause()) {
                videoView.resume();
                reportProgress();
            } else if (!videoView.isPlaying()) {
                videoView.start();
                reportProgress();
            }
        } else {
            stopPlay();
            prepareVideoUrl(v);
        }
    }

    /**
     * Tokens are fetched only when requiresToken is true and a user is logged in; in that case
     * prepareVideoSource runs later, from the success callback. Otherwise both tokens are emptied
     * and the source is prepared at once.
     */
    protected void prepareVideoUrl(EVideo v) {
        if (requiresToken() && LoginManager.instance().checkYoukuLogin()) {
            fetchYoukuPToken(v);
        } else {
            Logger2.info(TAG, "setVideoInfoWithToken: free or not login");
            pToken = "";
            sToken = "";
            prepareVideoSource(v);
        }
    }

    // the subclass override it to determine whether to get the token.
    protected boolean requiresToken() {
        return true;
    }

    // the subclass override it to prepareVideoSource.
    protected boolean prepareVideoSource(EVideo v) {
        return false;
    }

    /**
     * Login tokens for prepareVideoSource, filled by the token callback or emptied in
     * prepareVideoUrl.
     */
    protected String pToken = "";
    protected String sToken = "";

    /**
     * Asynchronous. The callback captures v, so the video that was asked for is the one prepared,
     * even if the list has moved on in the meantime.
     */
    private void fetchYoukuPToken(final EVideo v) {
        Logger2.info(TAG, "checkYoukuPtoken");
        try {
            LoginManager.instance().getYoukuPStoken(new YoukuTokenCallback() {

                @Override
                public void onSuccessPStoken(String ptoken, String stoken) {
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.info(TAG, "checkYoukuPtoken onSuccess");
                    }

                    pToken = ptoken;
                    sToken = stoken;
                    prepareVideoSource(v);
                }

                @Override
                public void onFail(int errorCode) {
                    Logger2.error(TAG, "checkYoukuPtoken onFail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When selected, resets the finished entry's currTime to its startTime, reattaches the
     * container and prepares the next entry. When not selected, the index still advances, so the
     * next resume starts at the following entry. Both branches expect a non-null list.
     */
    protected void switchToNextVideo() {
        boolean isSelected = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "switchToNextVideo, is selected: " + isSelected);
        }

        if (isSelected) {
            EVideo curr = videoList.getCurrentVideo();

            if (curr != null) {
                curr.currTime = curr.startTime;
            }
            reattachToParent();
            setCurrentVideo(videoList.moveToNext());
        } else {
            videoList.moveToNext();
        }
    }

    /**
     * Runs while selected and playing: it stores the position in currTime, moves to the next entry
     * once a positive stopTime is reached, notifies listeners and reschedules itself for 1000 ms
     * later. For example, stopTime 30000 with position 30120 triggers the switch, while stopTime 0
     * never does. When not playing, the loop ends until a start or resume calls it again.
     */
    protected void reportProgress() {
        boolean selected = isSelected();
        boolean playing = videoView.isPlaying();
        do {
            if (!selected) {
                break;
            }

            if (!playing) {
                break;
            }

            EVideo v = videoList.getCurrentVideo();

            if (v != null) {
                v.currTime = videoView.getCurrentPosition();
                if (v.stopTime > 0 && v.currTime >= v.stopTime) {
                    switchToNextVideo();
                }
                notifyVideoInfoUpdated(v);
                removeMessage(COMMAND_REPORT_PROGRESS);
                sendDelayedMessage(COMMAND_REPORT_PROGRESS, null, 1000);
            }
        } while (false);
    }

    /**
     * INVISIBLE rather than GONE, so the view keeps its place in the layout.
     */
    protected void setViewVisible(boolean visible) {
        if (visible) {
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    protected void cancelAllMessages() {
        removeMessage(COMMAND_PLAY_RESUME);
        removeMessage(COMMAND_PLAY_PAUSE);
        removeMessage(COMMAND_REPORT_PROGRESS);
        removeMessage(COMMAND_PREPARE_VIDEO);
        removeMessage(COMMAND_PLAY_RETRY);
        removeMessage(COMMAND_PLAY_PAUSE_REQUEST);
    }

    /**
     * Removes every message and callback on the handler, COMMAND_CHECK_SHOW included.
     */
    protected void clearMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the screen-on flag both through ScreenWakeManager and on the view.
     */
    @Override
    public void setKeepScreenOn(boolean screenOn) {
        ScreenWakeManager.getInstance().setScreenAlwaysOn(screenOn);

        if (videoView != null) {
            videoView.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void onAttached() {
    }

    /**
     * In front only when the page's state is 4 (resumed).
     */
    protected boolean isInFront() {
        // Also false once release2 has set framework to null.
        return framework != null && framework.getStateListener() != null && framework.getStateListener().getPageState() == 4;
    }

    /**
     * Reads eventCallback at call time, so a callback set later still receives first-frame events.
     */
    protected MediaPlayerApi.FirstFrameListener firstFrameListener = new MediaPlayerApi.FirstFrameListener() {
        @Override
        public void onFirstFrame() {
            if (eventCallback != null) {
                eventCallback.onFirstFrame();
            }
        }
    };

    /**
     * Only video start and stop are forwarded, with their flag and type; pause-ad, insert-ad and
     * definition events are ignored here.
     */
    protected IVideoListener videoListener = new IVideoListener() {
        @Override
        public void onPauseAdShow() {
        }

        @Override
        public void onPauseAdHide() {
        }

        @Override
        public void onVideoStart(boolean anchorOpen, int type) {
            if (eventCallback != null) {
                eventCallback.onVideoStart(anchorOpen, type);
            }

        }

        @Override
        public void onVideoStop(boolean anchorOpen, int type) {
            if (eventCallback != null) {
                eventCallback.onVideoStop(anchorOpen, type);
            }

        }

        @Override
        public void onInsertAdPlay() {

        }

        @Override
        public void onInsertAdWillPlay() {

        }

        @Override
        public void onDefinitionChanging(DefinitionChangingInfo definitionChangingInfo) {

        }
    };

    /**
     * Forwards the remaining ad time to the event callback as a countdown.
     */
    protected MediaPlayerApi.AdRemainTimeListener adListener = new MediaPlayerApi.AdRemainTimeListener() {
        @Override
        public void onAdRemainTime(int time) {
            if (eventCallback != null) {
                eventCallback.onAdCountDown(time);
            }
        }
    };

    /**
     * The error view's retry action goes to retryPlay.
     */
    protected RetryListener errorViewListener = new RetryListener() {
        @Override
        public void onRetry() {
            retryPlay();
        }
    };

    @Override
    public void setExtraInfoProvider(VideoHolderCallback callback) {
        extraInfoProvider = callback;
    }

    /**
     * Builds tracking parameters from three sources in order: the logged-in user's ID, entries
     * from the activity when it is a com.ut.mini.b_2, and the provider's extras. The last two
     * steps each catch their own exception, so a failure in one still keeps the rest.
     */
    @Override
    public ConcurrentHashMap<String, String> buildTrackMap(BaseEntity entity) {
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<String, String>();

        MapUtils.put(maps, "yt_id", LoginManager.instance().getYoukuID());

        try {
            // With framework null after release2, this throws and is caught, leaving only the user
            // ID and any extras in the map.
            if (framework.getActivity() instanceof com.ut.mini.b_2) {
                com.ut.mini.b_2 activity = (com.ut.mini.b_2) framework.getActivity();
                maps.putAll(activity.c());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extraInfoProvider != null) {
                ConcurrentHashMap<String, String> extras = extraInfoProvider.getExtraInfo();
                if (extras != null && extras.size() > 0) {
                    MapUtils.putAll(maps, extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }
}
