/*
 * Scrolls a cyclic linear scroll view in two ways: a Scroller-driven move to a child index, or an
 * animator-driven fast spin that later slows to an index. mScrollerMode decides which source moves
 * the view. startScrollToIndex and startScrollByDelta set complete-cycle mode and cancel the auto
 * animator set. startAutoFastScroll and stopAutoFastScrollToIndex set auto mode, which
 * computeScroll and the animator listeners check. Targets are counted in whole lengths of all
 * children, so extra cycles land on the same child offset. Each position update passes the
 * difference between the target and the current scroll to setScrollOffset.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.taobao.weex.ui.component.WXComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WXCycleLinearScrollView extends CycleLinearScrollView {
    private final static String TAG = WXCycleLinearScrollView.class.getSimpleName();

    /**
     * In this mode computeScroll copies mCompleteCycleScroller's current position into the view on
     * each frame.
     */
    private static final int SCROLLER_COMPLETE_CYCLE = 0;

    /**
     * In this mode only the animator update listeners move the view.
     */
    private static final int SCROLLER_AUTO = 1;

    private int mScrollerMode = SCROLLER_COMPLETE_CYCLE;

    private Scroller mCompleteCycleScroller;
    private Interpolator mInterpolator;

    /**
     * Holds the accelerate-then-endless-linear sequence started by startAutoFastScroll; it is
     * cancelled and nulled by startScrollByDelta and stopAutoFastScrollToIndex.
     */
    private AnimatorSet mAutoScrollerAnimator;
    /**
     * The scroll position at the start of the auto spin, as a fraction of one full cycle; for
     * example, scrollX 2500 with a total width of 1000 gives 2.5.
     */
    private float mStartScroller;
    /**
     * Counts the whole cycles already added to the auto spin; each repeat of the endless animator
     * raises it by one.
     */
    private int mRepeatCount = 0;
    private ValueAnimator mValueAnimatorDec;

    /**
     * Called once by notifyFinishScroll and then cleared, so a later scroll doesn't fire it again.
     */
    private ScrollListener mListener;

    /**
     * Weakly held, so this view does not keep the component reachable; getComponent returns null
     * once it has been collected.
     */
    private WeakReference<WXComponent> mWeakReference;

    public interface ScrollListener{
        void onFinish();
    }

    public WXCycleLinearScrollView(Context context) {
        super(context);
    }

    public WXCycleLinearScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WXCycleLinearScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the left-top point of the child's preset bounds, or (0, 0) when there is no child at
     * that position.
     */
    protected Point getPresetPointofView(int position) {
        final View child = getChildAt(position);
        Point point;
        if (child != null) {
            final Rect bounds = getPresetPointofView(child);
            point = new Point(bounds.left, bounds.top);
        } else {
            point = new Point(0, 0);
        }
        return point;
    }

    public void startScrollToIndex(int position, int repeatCount, int duration,
                                   Interpolator interpolator, ScrollListener listener) {
        if (getChildCount() <= 0) {
            return;
        }

        // A Scroller move still running blocks a new request, which is then ignored, and its
        // listener is not replaced.
        if (mCompleteCycleScroller != null) {
            if (!mCompleteCycleScroller.isFinished()) {
                return;
            }
        }

        mListener = listener;
        // Wraps the index into the child range; for example, index 7 with 5 children becomes 2.
        position = position % getChildCount();
        final Point point = getPresetPointofView(position);
        final int x;
        final int y;
        if (isHorizontalLayout()) {
            // Adds the child offset and whole cycles, then removes how far the view already is
            // into the current cycle. For example, total 1000, scrollX 2300, child x 400,
            // repeatCount 1 gives 400 + 1000 - 300 = 1100, so the scroll ends at 3400, which is
            // 400 into a cycle.
            x = point.x + getTotalChildrenWidth() * repeatCount - getScrollX() % getTotalChildrenWidth();
            y = 0;
            startScrollByDelta(x, y, duration, interpolator);
        } else {
            x = 0;
            y = point.y + getTotalChildrenHeight() * repeatCount - getScrollY() % getTotalChildrenHeight();
            startScrollByDelta(x, y, duration, interpolator);
        }
        invalidate();
        mScrollerMode = SCROLLER_COMPLETE_CYCLE;
    }

    /**
     * A backward move is expressed as a negative cycle count, and no finish listener is set.
     */
    public void startScrollToIndex(int position, int repeatCount, int duration, Interpolator interpolator,
                                   boolean isForward) {
        startScrollToIndex(position, isForward ? repeatCount : -repeatCount, duration, interpolator, null);
    }

    public void startScrollByDelta(int dx, int dy, int duration, Interpolator interpolator) {
        if (mCompleteCycleScroller != null) {
            // The interpolator is compared by identity, so passing a new instance of the same type
            // still builds a new Scroller.
            if (mInterpolator != interpolator) {
                mCompleteCycleScroller = new Scroller(getContext(), interpolator);
            }
            mInterpolator = interpolator;
        } else {
            mCompleteCycleScroller = new Scroller(getContext(), interpolator);
            mInterpolator = interpolator;
        }
        // Stopping the auto animator set here keeps its listeners from fighting the Scroller for
        // the scroll position.
        if (mAutoScrollerAnimator != null) {
            mAutoScrollerAnimator.cancel();
            mAutoScrollerAnimator = null;
        }
        mCompleteCycleScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
        mScrollerMode = SCROLLER_COMPLETE_CYCLE;
    }

    public void startAutoFastScroll(int firstRepeat, int firstDuration, int secondDuration) {
        // Calling end() on the slow-down animator jumps it to its final value, and that last
        // update can still move the view before the new spin begins.
        if (mValueAnimatorDec != null) {
            mValueAnimatorDec.end();
            mValueAnimatorDec = null;
        }
        if (mAutoScrollerAnimator != null) {
            mAutoScrollerAnimator.cancel();
        }
        mAutoScrollerAnimator = new AnimatorSet();
        mRepeatCount = firstRepeat;
        if (isHorizontalLayout()) {
            // Stored as a fraction of the cycle so getValueFromAutoScroller can add whole cycles
            // and the animated fraction to it.
            mStartScroller = getScrollX() * 1.0f / getTotalChildrenWidth();
        } else {
            mStartScroller = getScrollY() * 1.0f / getTotalChildrenHeight();
        }

        // The first phase speeds up over one cycle length, from mStartScroller + firstRepeat to
        // one more cycle.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(firstDuration);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mScrollerMode == SCROLLER_AUTO) {
                    int target = getValueFromAutoScroller(mRepeatCount ,(float)animation.getAnimatedValue());
                    updateAutoScroller(target);
                    invalidate();
                }
            }
        });
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.setDuration(secondDuration);
        valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);  // will not stop
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mScrollerMode == SCROLLER_AUTO) {
                    int target = getValueFromAutoScroller(mRepeatCount,(float)animation.getAnimatedValue());
                    updateAutoScroller(target);
                    invalidate();
                }
            }
        });
        valueAnimator2.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // Each repeat adds a cycle, so the next 0-to-1 pass continues from where the last one
            // ended instead of jumping back.
            @Override
            public void onAnimationRepeat(Animator animation) {
                mRepeatCount++;
            }
        });
        List<Animator> sequentially = new ArrayList< Animator >();
        sequentially.add(valueAnimator);
        sequentially.add(valueAnimator2);

        mAutoScrollerAnimator.playSequentially(sequentially);
        mAutoScrollerAnimator.start();
        // The update listeners act only in auto mode. A later startScrollByDelta cancels this set
        // and switches the mode, so the animators then stop moving the view.
        mScrollerMode = SCROLLER_AUTO;
    }

    /**
     * Cancels the spin and animates from the current scroll to the child at position, after
     * repeatCount more cycles, while slowing down.
     */
    public void stopAutoFastScrollToIndex(int position, int duration, int repeatCount) {
        if (getChildCount() <= 0) {
            return;
        }
        position = position % getChildCount();
        if (mAutoScrollerAnimator != null) {
            mAutoScrollerAnimator.cancel();
            mAutoScrollerAnimator = null;
        }
        if (mValueAnimatorDec != null) {
            mValueAnimatorDec.end();
        }

        final Point point = getPresetPointofView(position);

        final int start;
        final int end;
        final int delta;
        if (isHorizontalLayout()) {
            final int base = getScrollX();
            final int distance = base % getTotalChildrenWidth();
            delta = point.x + getTotalChildrenWidth() * repeatCount;
            start = base;
            // For example, base 2300, total 1000, point.x 400, repeatCount 2: delta is 2400 and
            // end is 2400 + 2300 - 300 = 4400, which is 400 into a cycle.
            end = delta + base - distance;
        } else {
            final int base = getScrollY();
            final int distance = base % getTotalChildrenHeight();
            delta = point.y + getTotalChildrenHeight() * repeatCount;
            start = base;
            end = delta + base - distance;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mScrollerMode == SCROLLER_AUTO) {
                    int target = (int) ((float) animation.getAnimatedValue());
                    updateAutoScroller(target);
                }
                // Invalidates even outside auto mode, so the view keeps redrawing while this
                // animator runs.
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
        mValueAnimatorDec = valueAnimator;
        // Auto mode lets the update listener above apply values; computeScroll also checks
        // mValueAnimatorDec while in this mode.
        mScrollerMode = SCROLLER_AUTO;
    }

    private int getValueFromAutoScroller(int repeatCount, float animatedValue) {
        int target;
        if (isHorizontalLayout()) {
            // Converts cycles back into pixels; for example, (2.5 + 1 + 0.25) * 1000 gives 3750.
            target = (int) ((mStartScroller + repeatCount + animatedValue) * getTotalChildrenWidth());
        } else {
            target = (int) ((mStartScroller + repeatCount + animatedValue) * getTotalChildrenHeight());
        }

        return target;
    }

    private void updateAutoScroller(int target) {
        if (isHorizontalLayout()) {
            setScrollOffset(target - getScrollX());
        } else {
            setScrollOffset(target - getScrollY());
        }
    }

    @Override
    public void computeScroll() {

        // While the Scroller is running, each frame asks for another redraw; once it stops, the
        // listener is notified, and it is null after the first call.
        if (mCompleteCycleScroller != null) {
            if (mCompleteCycleScroller.computeScrollOffset()) {
                invalidate();
            } else {
                notifyFinishScroll();
            }
        }
        // Applying the Scroller position only in complete-cycle mode keeps a finished or stale
        // Scroller from overriding the auto animators.
        if (mScrollerMode == SCROLLER_COMPLETE_CYCLE) {
            updateCompleteCycleScroller();
        }
        super.computeScroll();
        // After the slow-down animator stops, offset 0 is passed on each frame.
        if (mScrollerMode == SCROLLER_AUTO) {
            if (mValueAnimatorDec != null) {
                if (!mValueAnimatorDec.isRunning()) {
                    setScrollOffset(0);
                }
            }
        }
    }

    private void updateCompleteCycleScroller() {
        if (mCompleteCycleScroller != null) {
            if (isHorizontalLayout()) {
                setScrollOffset(mCompleteCycleScroller.getCurrX() - getScrollX());
            } else {
                setScrollOffset(mCompleteCycleScroller.getCurrY() - getScrollY());
            }
        }
    }

    /**
     * Replaces any component held before.
     */
    public void holdComponent(WXComponent component) {
        mWeakReference = new WeakReference<WXComponent>(component);
    }

    @Nullable
    public WXComponent getComponent() {
        return mWeakReference != null ? mWeakReference.get() : null;
    }

    private void notifyFinishScroll() {
        if(mListener != null) {
            mListener.onFinish();
            mListener = null;
        }
    }
}
