/*
 * A relative layout from this package that registers itself with an inherited focus root for as
 * long as it is attached. When told focus has changed, it sets its inherited focus effect to the
 * focused or empty state set.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.view.focusengine.FocusChangeListener;

/**
 * TV模块 - RelativeLayout（可获取焦点）
 *
 * @see android.widget.RelativeLayout
 */
public class RelativeParent extends RelativeLayout implements FocusChangeListener {

    public RelativeParent(Context context) {
        super(context);
    }

    public RelativeParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    public void handleFocusChange() {
        /**
         * 处理焦点变化
         */

        if (mFocusEffect != null) {
            // Because hasFocus also counts descendants, the effect stays in the focused state
            // while focus moves between children.
            mFocusEffect.setState(hasFocus() ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mFocusRoot != null) {
            mFocusRoot.attachFocusParent(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mFocusRoot != null) {
            // Leaves the focus root before super detaches, which is the reverse of the attach
            // order, where super runs first.
            mFocusRoot.detachFocusParent(this);
        }

        super.onDetachedFromWindow();
    }

}
