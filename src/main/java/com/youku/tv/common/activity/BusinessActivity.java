/*
 * Adds video-holder handling to the base screen by delegating to a VideoHolderManager, which hands
 * out holders by presId and tracks the current one. Resume selects the current holder and pause
 * deselects it, each after the base class's own step. Destroy releases every holder after the base
 * teardown, which has already released the delegate.
 */
package com.youku.tv.common.activity;

import com.youku.tv.common.video.VideoHolderManager;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;

public abstract class BusinessActivity extends BaseActivity
        implements com.youku.uikit.item.impl.video.interfaces.VideoHolderProvider {

    protected VideoHolderManager itemManager = new VideoHolderManager();

    @Override
    public VideoHolder getVideoHolder(int presId, String uniqueId) {
        // The holder is built with uiDelegate, which exists only after onCreate.
        return itemManager.obtainHolder(uiDelegate, presId, uniqueId);
    }

    @Override
    public int getActivityState() {
        return state;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base onResume has set the state, registered listeners and started
        // tracking. It marks the holder for the current presId as selected, obtained with a null
        // uniqueId.
        resumeTracking();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPageStopped();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTracking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the delegate has already been released when the holders
        // are freed.
        releaseItems();
    }

    protected void onPageStopped(){
        // 子类可按需重写此方法
    }

    protected void pauseTracking() {
        itemManager.getCurrentHolder().setSelected(false);
    }

    protected void resumeTracking() {
        itemManager.obtainHolder(uiDelegate, itemManager.getCurrentPresId(), null).setSelected(true);
    }

    /**
     * Overridable step used by onDestroy; clearItems below calls the manager directly and skips
     * any override.
     */
    protected void releaseItems() {
        itemManager.releaseAll();
    }

    public VideoHolder getItemHolder() {
        return itemManager.getCurrentHolder();
    }

    public void clearItems() {
        itemManager.releaseAll();
    }

    public boolean isFocusLocked() {
        return false;
    }

}
