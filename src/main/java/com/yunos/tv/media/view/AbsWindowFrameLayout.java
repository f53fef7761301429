package com.yunos.tv.media.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A panel shown in a window of its own above the player (tips, clock): its layout is inflated
 * into it, show() adds it to the window manager with the window parameters the subclass sets and
 * fades it in, hide() fades it out and removes it. Messages to its handler go to handleMessage.
 */
public abstract class AbsWindowFrameLayout extends FrameLayout {

    private static final String TAG = "AbsWindowFrameLayout";

    protected WindowManager.LayoutParams wmLayoutParams;
    protected final WindowManager windowManager;
    protected final Handler handler;

    private final View windowRootView;
    private boolean isViewAdded;
    private long animationDuration = 300;
    private TimeInterpolator showInterpolator;
    private TimeInterpolator hideInterpolator;
    private long showDelay;
    private long hideDelay;

    public AbsWindowFrameLayout(Context context, int layoutId) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AbsWindowFrameLayout.this.handleMessage(msg);
            }
        };
        windowRootView = LayoutInflater.from(context).inflate(layoutId, this, true);
        initLayoutViews();
    }

    public abstract void handleMessage(Message msg);

    /** Sets wmLayoutParams: where and how the panel's window shows. */
    protected abstract void initFloatingWindowLayoutParams();

    /** Looks up the panel's views in its layout. */
    public abstract void initLayoutViews();

    public View getWindowRootView() {
        return windowRootView;
    }

    public boolean getIsViewAdded() {
        return isViewAdded;
    }

    public void setDefaultAnimationDuration(long duration) {
        animationDuration = duration;
    }

    /** The fade-in's interpolator (null: linear) and delay (negative: none); a duration may follow. */
    public void setShowAnimatorParams(TimeInterpolator interpolator, long delay, long duration) {
        showInterpolator = interpolator;
        showDelay = Math.max(0, delay);
        if (duration >= 0) {
            animationDuration = duration;
        }
    }

    public void setHideAnimatorParams(TimeInterpolator interpolator, long delay, long duration) {
        hideInterpolator = interpolator;
        hideDelay = Math.max(0, delay);
        if (duration >= 0) {
            animationDuration = duration;
        }
    }

    public void show() {
        if (isViewAdded) {
            return;
        }
        try {
            animate().cancel();
            if (getParent() == null) {
                initFloatingWindowLayoutParams();
                windowManager.addView(this, wmLayoutParams);
                setAlpha(0f);
            }
            isViewAdded = true;
            animate().alpha(1f).setStartDelay(showDelay).setDuration(animationDuration)
                    .setInterpolator(showInterpolator).start();
        } catch (Exception e) {
            Log.w(TAG, "show", e);
        }
    }

    public void hide() {
        if (!isViewAdded) {
            return;
        }
        isViewAdded = false;
        animate().cancel();
        animate().alpha(0f).setStartDelay(hideDelay).setDuration(animationDuration)
                .setInterpolator(hideInterpolator).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeFromWindow();
                    }
                }).start();
    }

    private void removeFromWindow() {
        try {
            if (getParent() != null) {
                windowManager.removeViewImmediate(this);
            }
        } catch (Exception e) {
            Log.w(TAG, "remove", e);
        }
    }

    /** Removes the panel at once and drops its pending messages. */
    public void release() {
        isViewAdded = false;
        animate().cancel();
        handler.removeCallbacksAndMessages(null);
        removeFromWindow();
    }
}
