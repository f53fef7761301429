/*
 * Scans the current text for DrawableSpans on each call, so startAnim and stopAnim act on whatever
 * text is set at that moment; the text must be set before startAnim. The view registers itself as
 * each animated drawable's callback, and invalidateDrawable redraws the whole text on every frame.
 */
package com.youku.tv.detail.widget.sequence;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose DrawableSpan pictures can move: startAnim runs the animated ones (the playing
 * wave before a title), redrawing the text as their frames change; stopAnim stops them.
 */
public class AnimatableTextView extends TextView implements Drawable.Callback {

    public AnimatableTextView(Context context) {
        super(context);
    }

    public AnimatableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns an empty array for plain text or text without animated spans, so the callers' loops
     * do nothing.
     */
    private AnimationDrawable[] animations() {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return new AnimationDrawable[0];
        }
        DrawableSpan[] spans = ((Spanned) text).getSpans(0, text.length(), DrawableSpan.class);
        java.util.List<AnimationDrawable> list = new java.util.ArrayList<AnimationDrawable>();
        for (DrawableSpan span : spans) {
            if (span.getDrawable() instanceof AnimationDrawable) {
                list.add((AnimationDrawable) span.getDrawable());
            }
        }
        return list.toArray(new AnimationDrawable[list.size()]);
    }

    public void startAnim() {
        for (AnimationDrawable a : animations()) {
            // With this view as the callback, each frame change reaches invalidateDrawable and
            // repaints the text.
            a.setCallback(this);
            a.start();
        }
    }

    public void stopAnim() {
        for (AnimationDrawable a : animations()) {
            // Only drawables found in the current text are stopped, so this must run before the
            // text is replaced.
            a.stop();
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View's scheduleDrawable posts the next frame only when verifyDrawable accepts the
        // drawable. Span drawables are unknown to TextView, so they must be accepted here or the
        // animation stays on its first frame.
        if (super.verifyDrawable(who)) {
            return true;
        }
        for (AnimationDrawable a : animations()) {
            if (a == who) {
                return true;
            }
        }
        return false;
    }
}
