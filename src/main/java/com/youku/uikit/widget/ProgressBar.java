/*
 * Loading indicator that hosts one full-size child chosen at construction. That child is a looping
 * Lottie animation when UIKitConfig.enableDefault is set, and otherwise a SphereLoadingView, which
 * is also the fallback if building the Lottie view throws. The Lottie child plays only while the
 * container is both attached and visible: attaching starts it if visible, detaching cancels it,
 * and setVisibility starts or cancels it as visibility changes. Visibility is mirrored onto the
 * child.
 */
package com.youku.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.yunos.tv.common.log.Logger2;
import com.youku.uikit.UIKitConfig;

public class ProgressBar extends LinearLayout {
    private static final String TAG = "ProgressBar";

    private View mProgressBar = null;

    /**
     * Tracks window attachment so that setVisibility does not start playback on a detached view.
     */
    private boolean isAttachedToWindow = false;

    public ProgressBar(Context context) {
        super(context);
        initSubviews(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSubviews(context, attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubviews(context, attrs);
    }

    private void initSubviews(Context context, AttributeSet attrs) {
        if (UIKitConfig.enableDefault) {
            initLottieView(context, attrs);
        } else {
            initSphereView(context, attrs);
        }
    }

    private void initLottieView(Context context, AttributeSet attrs) {
        try {
            // The container's attributes are passed to the child too, so attributes written for
            // this view also apply to the Lottie view.
            LottieAnimationView progressBar = new LottieAnimationView(context, attrs);
            progressBar.setAnimation("loading_sphere.json");
            progressBar.loop(true);
            mProgressBar = progressBar;
            // Copies the container's current visibility so that a bar declared hidden does not
            // show its child.
            mProgressBar.setVisibility(getVisibility());
            addView(mProgressBar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.info(TAG, "progressbar, lottieanimationview created!");
            }
        } catch (Throwable e) {
            // Any failure here, including one while loading the animation asset, falls back to the
            // sphere view, which replaces mProgressBar.
            initSphereView(context, attrs);
        }
    }

    private void initSphereView(Context context, AttributeSet attrs) {
        mProgressBar = new SphereLoadingView(context, attrs);
        addView(mProgressBar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (Logger2.isLoggable(Log.INFO)) {
            Logger2.info(TAG, "progressbar, SphereLoadingView created!");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Playback starts only when the bar is visible; a hidden bar waits for
        // setVisibility(VISIBLE).
        if (getVisibility() == View.VISIBLE) {
            try {
                if (mProgressBar instanceof LottieAnimationView) {
                    final LottieAnimationView lottieAnimationView = (LottieAnimationView) mProgressBar;
                    lottieAnimationView.playAnimation();
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        try {
            if (mProgressBar instanceof LottieAnimationView) {
                final LottieAnimationView lottieAnimationView = (LottieAnimationView) mProgressBar;
                // Stops the looping animation so that it does not keep running while the view is
                // off screen.
                lottieAnimationView.cancelAnimation();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the same visibility are ignored, so playback is not restarted.
        if (visibility != getVisibility()) {
            super.setVisibility(visibility);
            // Null guard for calls made before a child exists.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(visibility);
            }

            try {
                if (mProgressBar instanceof LottieAnimationView) {
                    final LottieAnimationView lottieAnimationView = (LottieAnimationView) mProgressBar;
                    if (visibility == View.VISIBLE) {
                        // Becoming visible while detached only changes visibility;
                        // onAttachedToWindow starts playback later.
                        if (isAttachedToWindow) {
                            lottieAnimationView.playAnimation();
                        }
                    } else {
                        // Both INVISIBLE and GONE cancel playback.
                        lottieAnimationView.cancelAnimation();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
