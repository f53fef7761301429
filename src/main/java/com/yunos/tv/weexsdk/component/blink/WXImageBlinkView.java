/*
 * Holds one Drawable slot per frame and draws only the slot at mCurrent, stretched to the view's
 * full size. The owning component sets the slot count with resize, fills slots with setImage as
 * loads complete, and steps or rewinds the frame with blink and reset. isEnd tells it when the
 * last slot is showing.
 */
package com.yunos.tv.weexsdk.component.blink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.taobao.weex.ui.component.ILayer;
import com.youku.tv.view.focusengine.FocusView;

import java.util.ArrayList;

public class WXImageBlinkView extends FocusView implements ILayer {
    /**
     * A null entry is a frame whose image has not loaded yet. onDraw skips it, leaving the view
     * blank for that frame.
     */
    private ArrayList<Drawable> mImages = new ArrayList<Drawable>();
    private int mCurrent = 0;

    public WXImageBlinkView(Context context) {
        super(context);
    }

    void resize(int count) {
        // Trims from the end back to count. Each removed drawable loses its callback, so it can no
        // longer invalidate this view.
        for (int i = mImages.size()-1; i >= count; i--) {
            Drawable drawable = mImages.remove(i);
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        for(int i = mImages.size(); i < count; i++) {
            mImages.add(null);
        }
        // Keeps mCurrent in range after shrinking. For example, resizing from 4 to 2 while frame 3
        // shows falls back to frame 0.
        if (mCurrent >= mImages.size()) {
            mCurrent = 0;
            invalidate();
        }
    }

    public void setImage(int index, Drawable drawable) {
        if (index >= 0 && index < mImages.size()) {
            if (drawable != null) {
                // The callback lets the drawable request redraws of this view. Before the first
                // layout the bounds are 0×0, and onLayout corrects them.
                drawable.setCallback(this);
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }
            // set returns the drawable that was replaced, which is then detached.
            drawable = mImages.set(index, drawable);
            if (drawable != null) {
                drawable.setCallback(null);
            }

            invalidate();
        }
    }

    public boolean isEnd() {
        // True on the last index. It is also true for an empty list (size-1 is -1) and for a
        // single slot.
        return mCurrent >= (mImages.size()-1);
    }

    public void blink() {
        if (mImages.size() > 1) {
            // Wraps around: with 3 images, frame 2 goes to 0. With one slot or none, the frame
            // does not change.
            mCurrent = (mCurrent + 1) % mImages.size();
            invalidate();
        }
    }

    void reset() {
        if (mCurrent != 0) {
            mCurrent = 0;
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for(int i = 0; i < mImages.size(); i++) {
            Drawable drawable = mImages.get(i);
            if (drawable != null) {
                // Rebounds every loaded drawable to the new view size after each layout.
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCurrent >= 0 && mCurrent < mImages.size()) {
            Drawable drawable = mImages.get(mCurrent);
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
