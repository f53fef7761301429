package com.youku.uikit.item.impl.video.interfaces;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.item.impl.video.entity.VideoList;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A video window that an item puts in its container: it plays the item's video list while it is
 * selected, and tells its listeners of the videos and of the player's states.
 */
public interface VideoHolder {

    ViewGroup createView(Context context);

    /** Puts the window into parent at index; false when it could not. */
    boolean addToParent(ViewGroup parent, int index, ViewGroup.LayoutParams params);

    /** Takes the window out of parent; false when it stays (full screen, or none). */
    boolean removeFromParent(ViewGroup parent);

    void setEventCallback(VideoHolderStateListener listener);

    void removeEventCallback(VideoHolderStateListener listener);

    void setVideoStateListener(VideoHolderEventListener listener);

    void removeVideoStateListener(VideoHolderEventListener listener);

    void setExtraInfoProvider(VideoHolderCallback callback);

    void updateVideoList(VideoList videoList);

    void setLoadingErrorVisibility(boolean showLoading, boolean showError);

    /** Selected: the window shows and plays; not selected: it hides and stops. */
    void setSelected(boolean selected);

    boolean isPlaying();

    boolean stopPlay();

    boolean isFullScreen();

    boolean isFullScreenTransitioning();

    void enterFullScreen();

    void exitFullScreen();

    void setKeepScreenOn(boolean screenOn);

    void setRatio(int index);

    void onWindowFocusChanged(boolean hasFocus);

    void onAttached();

    void onRecycle();

    void hideOverlay();

    boolean isInteractive();

    boolean onKeyEvent(KeyEvent event);

    boolean isSeekable();

    void release();

    ConcurrentHashMap<String, String> buildTrackMap(BaseEntity entity);
}
