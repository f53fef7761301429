package com.yunos.tv.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.media.MediaCenterView2;
import com.yunos.tv.player.ad.paused.PausePlugin;

/**
 * The layer over the video (loading, pause, error and tips) as the media controller drives it:
 * the player it shows, showing and hiding, the pause state and the window mode.
 */
public abstract class IMediaCenterView extends FrameLayout {

    /** Told when the pause layer shows. */
    public interface IPauseShowCallback {
        void onPauseShow();
    }

    /** Asked before the layer shows, and told when all of it has hidden. */
    public interface VisibilityChangeListener {
        boolean canShow();

        void onAllHidden();
    }

    /** A VisibilityChangeListener told as onShow (may it show) and onHide (all hidden). */
    public abstract static class OnVisibilityChangeListener implements VisibilityChangeListener {
        public abstract boolean onShow();

        public abstract boolean onHide();

        @Override
        public boolean canShow() {
            return onShow();
        }

        @Override
        public void onAllHidden() {
            onHide();
        }
    }

    protected IPauseShowCallback mIPauseShowCallback;
    protected boolean mDolbyAnimationRunning;

    public IMediaCenterView(Context context) {
        super(context);
    }

    public IMediaCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMediaCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIPauseShowCallback(IPauseShowCallback callback) {
        mIPauseShowCallback = callback;
    }

    /** True while the switch-to-Dolby (or 4K, HDR) animation runs. */
    public boolean dolbyAnimationRunning() {
        return mDolbyAnimationRunning;
    }

    public abstract void setPlayer(MediaCenterView2 player);

    public abstract void setOnVisibilityChange(VisibilityChangeListener listener);

    public abstract boolean isShowing();

    public abstract boolean isPauseShowing();

    public abstract void showLoading(int delay);

    public abstract void setNeedHangeShowPause(boolean need);

    public abstract void showPause();

    public abstract void cancelPause();

    public abstract void setAdRemainTitle(String title);

    public abstract boolean isShowError();

    public abstract void setWindowMode(String mode);

    public abstract void hideAll();

    public abstract void updateState();

    public abstract ViewGroup getRootView();

    public abstract void addToParent();

    public abstract void requestParentAndLayoutParams();

    public abstract void clearCurrFocus();

    public abstract boolean isBuyCenterViewShow();

    public abstract PausePlugin getPausePlugin();

    public abstract boolean isPauseIcon(android.view.View view);

    public abstract void onDestroy();
}
