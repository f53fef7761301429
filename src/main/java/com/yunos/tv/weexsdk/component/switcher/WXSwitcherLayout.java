/*
 * A focus-aware frame layout that shows one child, indexed by mWhichChild, and hides the rest.
 * setDisplayedChild wraps the index and calls showOnly. showOnly ends any running animators, plays
 * copies of the in and out animators, makes the chosen child visible and asks the owning
 * WXSwitcher, through a weak reference, to rebind it and to recycle each hidden child. The add and
 * remove overrides shift mWhichChild so the same child stays displayed, or pick a neighbor when
 * the displayed one goes away.
 */
package com.yunos.tv.weexsdk.component.switcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.ui.component.ILayer;
import com.taobao.weex.ui.view.IRenderStatus;
import com.youku.tv.view.animation.Animator2;
import com.youku.tv.view.animation.AnimatorListenerAdapter2;
import com.youku.tv.view.focusengine.FocusFrameLayout;

import java.lang.ref.WeakReference;

public class WXSwitcherLayout extends FocusFrameLayout implements ILayer, IRenderStatus<WXSwitcher> {

    /**
     * Weak so the view does not keep the component alive; holdComponent must run before any child
     * is shown, since rebindChild and recycleChild read this reference.
     */
    private WeakReference<WXSwitcher> mWeakReference;

    protected int mWhichChild = 0;
    /**
     * True until a child has been shown, and set again after all children are removed; when
     * mAnimateFirstTime is false, that first show is not animated.
     */
    boolean mFirstTime = true;
    boolean mAnimateFirstTime = true;

    private Animator2 mInAnimator;
    private Animator2 mOutAnimator;
    private Animator2 mRunningInAnimator;
    private Animator2 mRunningOutAnimator;
    public WXSwitcherLayout(Context context) {
        super(context);
    }

    @Override
    public void holdComponent(WXSwitcher component) {
        mWeakReference = new WeakReference<WXSwitcher>(component);
    }

    public void setDisplayedChild(int whichChild) {
        mWhichChild = whichChild;
        // Out-of-range values wrap: with 3 children, showNext from 2 gives 0 and showPrevious from
        // 0 gives 2.
        if (whichChild >= getChildCount()) {
            mWhichChild = 0;
        } else if (whichChild < 0) {
            mWhichChild = getChildCount() - 1;
        }
        showOnly(mWhichChild);
    }

    public int getDisplayedChild() {
        return mWhichChild;
    }

    public void showNext() {
        setDisplayedChild(mWhichChild + 1);
    }

    public void showPrevious() {
        setDisplayedChild(mWhichChild - 1);
    }

    void showOnly(int childIndex, boolean animate) {
        endInAnimator();
        endOutAnimator();
        final int count = getChildCount();
        // Read before any child is hidden, so focus can move into the newly shown child.
        boolean hasFocus = this.hasFocus();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i == childIndex) {
                if (animate && mInAnimator != null) {
                    // Runs on the result of copy(), so the configured animator itself never gets a
                    // target.
                    mRunningInAnimator = mInAnimator.copy();
                    mRunningInAnimator.setTarget(child);
                    mRunningInAnimator.start();
                }
                // The chosen child is rebound on every call, even if it was already displayed.
                rebindChild(i);
                child.setVisibility(View.VISIBLE);
                mFirstTime = false;
                if (hasFocus) {
                    child.requestFocus();
                }
            } else {
                // Only a visible child plays the out animation, and its listener hides and
                // recycles it on end or cancel; any other child is hidden and recycled at once.
                if (animate && mOutAnimator != null && child.getVisibility() == View.VISIBLE) {
                    mRunningOutAnimator = mOutAnimator.copy();
                    final int index = i;
                    mRunningOutAnimator.addListener(new AnimatorListenerAdapter2() {
                        final int pos = index;
                        final View self = child;

                        @Override
                        public void onAnimationCancel(Animator2 animation) {
                            self.setVisibility(View.INVISIBLE);
                            WXSwitcherLayout.this.recycleChild(pos);
                            // Clears the field so a finished run is no longer held as running.
                            mRunningOutAnimator = null;
                        }

                        @Override
                        public void onAnimationEnd(Animator2 animation) {
                            self.setVisibility(View.INVISIBLE);
                            WXSwitcherLayout.this.recycleChild(pos);
                            mRunningOutAnimator = null;
                        }
                    });
                    mRunningOutAnimator.setTarget(child);
                    mRunningOutAnimator.start();
                } else {
                    child.setVisibility(View.INVISIBLE);
                    recycleChild(i);
                }
            }
        }
    }

    private void rebindChild(int i) {
        WXSwitcher component = mWeakReference.get();
        if (component != null) {
            component.rebindChild(i);
        }
    }

    private void recycleChild(int child) {
        WXSwitcher component = mWeakReference.get();
        if (component != null) {
            component.recycleChild(child);
        }
    }

    void showOnly(int childIndex) {
        // Animates unless this is the first show with first-view animation off, and never with
        // fewer than two children.
        boolean animate = !mFirstTime || mAnimateFirstTime;
        animate = animate && (getChildCount() > 1);
        showOnly(childIndex, animate);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The first child added is shown at once; later ones start hidden.
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.INVISIBLE);
        }
        // An insert at or before the displayed slot shifts it: when showing 2, an insert at 1
        // moves the display to 3, which is the same child. An index of -1 appends and changes
        // nothing.
        if (index >= 0 && mWhichChild >= index) {
            setDisplayedChild(mWhichChild + 1);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mWhichChild = 0;
        mFirstTime = true;
    }

    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        final int count = getChildCount();
        // Cases in order: with none left, the state resets; a removal before the displayed child
        // shifts the index down; removing the displayed last child shows the new last one;
        // removing any other displayed child shows the one that slid into its slot.
        if (count == 0) {
            mWhichChild = 0;
            mFirstTime = true;
        } else if (mWhichChild > index) {
            mWhichChild--;
        } else if (mWhichChild >= count) {
            setDisplayedChild(count - 1);
        } else if (mWhichChild == index) {
            setDisplayedChild(mWhichChild);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Routed through removeView so the index bookkeeping also runs for in-layout removals.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            mWhichChild = 0;
            mFirstTime = true;
        } else {
            // When the removed range covers the displayed child, the same index is shown again and
            // wraps to 0 if it is past the end: with 5 children showing 3, removeViews(2, 2)
            // leaves 3 children and shows child 0.
            if (mWhichChild >= start && mWhichChild < start + count) {
                setDisplayedChild(mWhichChild);
            } else if (mWhichChild >= start + count) {
                mWhichChild -= count;
            }
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    public View getCurrentView() {
        // Returns null when there are no children.
        return getChildAt(mWhichChild);
    }

    public void setInAnimator(Animator2 animator) {
        mInAnimator = animator;
    }

    public void setOutAnimator(Animator2 animator) {
        mOutAnimator = animator;
    }

    public boolean getAnimateFirstView() {
        return mAnimateFirstTime;
    }

    public void setAnimateFirstView(boolean animate) {
        mAnimateFirstTime = animate;
    }

    private void endInAnimator() {
        if (mRunningInAnimator != null) {
            mRunningInAnimator.end();
            mRunningInAnimator = null;
        }
    }

    private void endOutAnimator() {
        if (mRunningOutAnimator != null) {
            mRunningOutAnimator.end();
            mRunningOutAnimator = null;
        }
    }
}
