/*
 * Null-object VideoHolder that the holder factory returns when no usable creator exists, so
 * callers get a holder object instead of null. Every listener, lifecycle, playback and fullscreen
 * method does nothing. Every boolean query reports false, so the holder never counts as playing,
 * seekable, interactive or in fullscreen.
 */
package com.youku.uikit.item.impl.video.holder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderCallback;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderStateListener;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderEventListener;
import com.youku.uikit.item.impl.video.entity.VideoList;

import java.util.concurrent.ConcurrentHashMap;

/**
 * VideoHolder 空实现
 *
 */
public class EmptyVideoHolder implements VideoHolder {

    @Override
    public void setEventCallback(VideoHolderStateListener listener) {

    }

    @Override
    public void removeEventCallback(VideoHolderStateListener listener) {

    }

    @Override
    public void setVideoStateListener(VideoHolderEventListener listener) {

    }

    @Override
    public void removeVideoStateListener(VideoHolderEventListener listener) {

    }

    /**
     * No view is built, so callers that add the returned view to a layout must handle null.
     */
    @Override
    public ViewGroup createView(Context context) {
        return null;
    }

    @Override
    public boolean removeFromParent(ViewGroup view) {
        return false;
    }

    @Override
    public void setSelected(boolean state) {

    }

    /**
     * Returns false because nothing is ever attached, and removeFromParent likewise reports that
     * nothing was removed.
     */
    @Override
    public boolean addToParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        return false;
    }

    @Override
    public void setLoadingErrorVisibility(boolean isInPlayerRect, boolean isSurfaceVisible) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void updateVideoList(VideoList videoList) {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void setExtraInfoProvider(VideoHolderCallback callback) {

    }

    @Override
    public void onAttached() {

    }

    @Override
    public void hideOverlay() {

    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void setKeepScreenOn(boolean muted) {

    }

    @Override
    public void onWindowFocusChanged(boolean show) {

    }

    /**
     * Never consumes a key event.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public void setRatio(int mMsec) {

    }

    /**
     * Holds no resources, so there is nothing to free.
     */
    @Override
    public void release() {

    }

    /**
     * Returns null rather than an empty map, so code that merges tracking data must check for
     * null.
     */
    @Override
    public ConcurrentHashMap<String, String> buildTrackMap(BaseEntity baseEntity) {
        return null;
    }

    /**
     * Reports false since there is no playback to stop.
     */
    @Override
    public boolean stopPlay() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isFullScreenTransitioning() {
        return false;
    }

    @Override
    public void enterFullScreen() {

    }

    @Override
    public void exitFullScreen() {

    }
}
