package com.youku.uikit.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls its whole text while it is started (an item's title while the item
 * has focus), and shows the start with an ellipsis when stopped.
 */
public class MarqueeTextView extends TextView {

    private boolean marquee;
    private int offsetY;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Whether the text is wider than the view, so that it needs to scroll. */
    public boolean isNeedMarquee() {
        Layout layout = getLayout();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        return layout != null && width > 0 && getPaint().measureText(String.valueOf(getText())) > width;
    }

    public void startMarquee() {
        marquee = true;
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    public void stopMarquee() {
        marquee = false;
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public boolean isMarqueeRunning() {
        return marquee;
    }

    /** The times the text runs round; -1 for ever. */
    public void setMaxMarqueeCount(int count) {
        setMarqueeRepeatLimit(count);
    }

    /** Moves the text up or down by that many pixels. */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        setTranslationY(offsetY);
    }

    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public boolean isFocused() {
        return marquee || super.isFocused();
    }
}
