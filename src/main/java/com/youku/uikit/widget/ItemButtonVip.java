/*
 * Horizontal button that, when lighting is enabled, reveals itself with a left-to-right wipe
 * combined with a fade-in, and swaps the background of its left capsule child when focus changes.
 * performAnimate drives a ValueAnimator whose update listener turns each value into an alpha and a
 * clip width, and draw clips every frame to that width. The final width comes from the measured
 * width. If that width is still unknown, the request is parked in isAnimNeedToDo and replayed by
 * the layout-change listener once a width exists. Detaching removes that listener, cancels the
 * animator and tears down the countdown child.
 */
package com.youku.uikit.widget;

import com.yunos.tv.common.log.Logger2;
import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.youku.uikit.UIKitConfig;
import com.yunos.tv.yingshi.boutique.R;

public class ItemButtonVip extends LinearLayout {
    private static final String TAG = ItemButtonVip.class.getSimpleName();

    // 按钮动画时长
    private long mDuration = 500;

    /**
     * Runs from 1 to mDoAnimFrameCount. It is created once in init and reused, and its listeners
     * are replaced on each performAnimate.
     */
    private ValueAnimator mValueAnimator;
    private Path mPath;
    // 圆角动画裁剪的宽高
    private int mAnimPathWidth;
    private int mAnimPathHeight;

    /**
     * Left capsule child whose background onFocusChanged swaps. It is looked up lazily because the
     * children may not exist yet when the constructor runs.
     */
    private View ll_capsule_left;
    private SingleCountDownView mSingleCountDownView;

    // 按钮控件的宽度,用做动画时的最终宽度
    private int mItemButtonVipWidth;

    /**
     * Set when performAnimate ran before the view had a width; the layout-change listener reads it
     * to start the animation later.
     */
    private boolean isAnimNeedToDo = false;
    /**
     * Upper end of the animator's integer range and the divisor that turns its value into a 0..1
     * fraction, so the first update gives 1/40 = 0.025.
     */
    private int mDoAnimFrameCount = 40;

    /**
     * Corner radii for the clip path, one x/y pair per corner; all zero, so the clip is a plain
     * rectangle.
     */
    private float[] mRadii = {0, 0, 0, 0, 0, 0, 0, 0};

    // 点亮动画
    public boolean ENABLE_DO_ANIM = UIKitConfig.enableFocusLighting; // 使能标识

    public ItemButtonVip(Context context) {
        super(context);
        init();
    }

    public ItemButtonVip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemButtonVip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Usually 0 here because the view has not been measured yet; performAnimate and the layout
        // listener refill it while it is below 1.
        mItemButtonVipWidth = getMeasuredWidth();
        mValueAnimator = ValueAnimator.ofInt(1, mDoAnimFrameCount);
        if (mPath == null) {
            mPath = new Path();
        }

        // Children are normally not attached during construction, so this lookup often finds
        // nothing and is repeated in onFinishInflate and onFocusChanged.
        if (ll_capsule_left == null && findViewById(R.id.ll_capsule_left) != null) {
            ll_capsule_left = findViewById(R.id.ll_capsule_left);
        }

        addOnLayoutChangeListener(onLayoutChangeListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (ll_capsule_left == null && findViewById(R.id.ll_capsule_left) != null) {
            ll_capsule_left = findViewById(R.id.ll_capsule_left);
        }

        // The cast assumes the capsule_text child is a SingleCountDownView; the field stays null
        // if the layout has no such id.
        mSingleCountDownView = (SingleCountDownView) findViewById(R.id.capsule_text);

    }

    @Override
    public void draw(Canvas canvas) {
        if (ENABLE_DO_ANIM) {
            // The clip is rebuilt every frame from the width and height stored by the last
            // animation update, so outside an animation it keeps the last values set.
            mPath.reset();
            mPath.addRoundRect(new RectF(0, 0, mAnimPathWidth, mAnimPathHeight), mRadii, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    // 修改动画裁剪宽度,触发onDraw()
    private void refreshAnimatorPathWidth(int width) {
        mAnimPathWidth = width;
        if (UIKitConfig.isDebugMode()) {
        }
        // Height is read fresh on every frame so the clip spans the full current height while only
        // the width grows.
        mAnimPathHeight = getHeight();
        invalidate();
    }

    /**
     * Turning this off also drops the clipping in draw, so the whole button is drawn at once on
     * the next invalidate.
     */
    public void setENABLE_DO_ANIM(boolean useAnim) {
        ENABLE_DO_ANIM = useAnim;
        invalidate();
    }

    public boolean getENABLE_DO_ANIM() {
        return ENABLE_DO_ANIM;
    }

    public SingleCountDownView getSingleCountDownView() {
        return mSingleCountDownView;
    }

    public void performAnimate() {
        if (!ENABLE_DO_ANIM) {
            Logger2.debug(TAG, " --- performAnimate --- ENABLE_DO_ANIM false ");
            return;
        }

        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, " --- performAnimate --- MeasuredWidth : " + getMeasuredWidth());
        }

        // Both the per-view flag and the global lighting switch must be on. The per-view flag
        // starts from the global value but can be changed through setENABLE_DO_ANIM.
        if (!UIKitConfig.enableFocusLighting) {
            return;
        }

        if (mItemButtonVipWidth < 1) {
            mItemButtonVipWidth = getMeasuredWidth();
        }


        // Still unmeasured, so the request is remembered and the method returns; onLayoutChange
        // calls it again once the width is above 1.
        if (mItemButtonVipWidth < 1) {
            isAnimNeedToDo = true;
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, " performAnimate isAnimNeedToDo = true ");
            }
            return;
        }

        isAnimNeedToDo = false;

        // A call made while the wipe is running is ignored rather than restarting it.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }

        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        // Listeners are cleared first because the same animator is reused; without this, each call
        // would stack another update listener.
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        // 动画回调,修改裁剪的宽度及透明度
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator evaluator = new IntEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Worked example: a value of 20 out of 40 gives a fraction of 0.5, so alpha
                // becomes 0.5 and, for a 300 px button, the clip width becomes 150 px.
                float animatedFraction = ((int)valueAnimator.getAnimatedValue()) / Float.valueOf(mDoAnimFrameCount);
                ItemButtonVip.this.setAlpha(animatedFraction);
                int evaluateWidth = evaluator.evaluate(animatedFraction, 0, mItemButtonVipWidth);

                refreshAnimatorPathWidth(evaluateWidth);
            }
        });

        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores full opacity and records through UIKitConfig the time the animation was
                // shown.
                ItemButtonVip.this.setAlpha(1f);
                UIKitConfig.saveLastShowTime(System.currentTimeMillis());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android's cancel also calls onAnimationEnd afterwards, so a cancelled run still
                // records the show time; this handler only restores alpha.
                ItemButtonVip.this.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });

        mValueAnimator.setDuration(mDuration).start();
    }

    // 渲染动画执行时机,等待该View的onMeasure()完成后调用performAnimate()
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mItemButtonVipWidth < 1) {
                mItemButtonVipWidth = getMeasuredWidth();
            }

            // Acts only on a deferred request. The flag is cleared after the call so later layouts
            // do not retrigger the wipe.
            if (isAnimNeedToDo && mItemButtonVipWidth > 1) {
                performAnimate();
                isAnimNeedToDo = false;
                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, " performAnimate isAnimNeedToDo mItemButtonVipWidth : " + mItemButtonVipWidth);
                }
            }
        }
    };

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (ll_capsule_left == null && findViewById(R.id.ll_capsule_left) != null) {
            ll_capsule_left = findViewById(R.id.ll_capsule_left);
        }

        if (gainFocus) {
            // Focus and default backgrounds are reloaded from resources on every change; nothing
            // happens when the capsule child is missing.
            setViewBackground(ll_capsule_left, getResources().getDrawable(R.drawable.vip_button_left_focus_bg));
        } else {
            setViewBackground(ll_capsule_left, getResources().getDrawable(R.drawable.vip_button_left_default_bg));
        }
    }


    private void setViewBackground(View v, Drawable d) {
        if (v != null) {
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(d);
            } else {
                v.setBackgroundDrawable(d);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the listener again after onDetachedFromWindow removed it, so a re-attached
        // view can still replay a deferred animation.
        addOnLayoutChangeListener(onLayoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移除layoutChange监听
        removeOnLayoutChangeListener(onLayoutChangeListener);
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        if (mSingleCountDownView != null) {
            // Tears down the countdown child together with this view.
            mSingleCountDownView.onDestory();
        }
    }
}
