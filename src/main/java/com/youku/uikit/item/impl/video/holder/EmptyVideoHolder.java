package com.youku.uikit.item.impl.video.holder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.item.impl.video.api.VideoHolder;
import com.youku.uikit.item.impl.video.api.VideoHolderCallback;
import com.youku.uikit.item.impl.video.api.VideoHolderStateListener;
import com.youku.uikit.item.impl.video.api.VideoHolderEventListener;
import com.youku.uikit.item.impl.video.entity.VideoList;

import java.util.concurrent.ConcurrentHashMap;

/**
 * VideoHolder 空实现
 *
 */
public class EmptyVideoHolder implements VideoHolder {

    /**
     * Every method here does nothing. Queries answer false and the view and track map answer null,
     * so callers see no view, no playback and no track data.
     */
    @Override
    public void addStateListener(VideoHolderStateListener listener) {

    }

    @Override
    public void removeStateListener(VideoHolderStateListener listener) {

    }

    @Override
    public void addEventListener(VideoHolderEventListener listener) {

    }

    @Override
    public void removeEventListener(VideoHolderEventListener listener) {

    }

    /**
     * Returns null, and VideoHolderFactory hands this holder out for unknown or unsupported types,
     * so callers must not assume a view exists.
     */
    @Override
    public ViewGroup createView(Context context) {
        return null;
    }

    /**
     * Always false, because there is no view to attach.
     */
    @Override
    public boolean attachTo(ViewGroup view) {
        return false;
    }

    @Override
    public void setVisibleState(boolean state) {

    }

    @Override
    public boolean updatePlayState(ViewGroup tager, int windowVisibility, ViewGroup.LayoutParams layoutParams) {
        return false;
    }

    @Override
    public void updatePlayState(boolean isInPlayerRect, boolean isSurfaceVisible) {

    }

    /**
     * Always false, so play-state checks treat this holder as idle.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void bindList(VideoList videoList) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setCallback(VideoHolderCallback callback) {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void hideOverlay() {

    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void setOverlayVisible(boolean show) {

    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public void seekTo(int mMsec) {

    }

    @Override
    public void release() {

    }

    /**
     * Returns null, unlike VideoHolderCommon, which always returns a map. Callers must handle
     * null.
     */
    @Override
    public ConcurrentHashMap<String, String> buildTrackMap(BaseEntity baseEntity) {
        return null;
    }
}
