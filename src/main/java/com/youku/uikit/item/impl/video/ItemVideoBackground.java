package com.youku.uikit.item.impl.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.youku.raptor.framework.RaptorContext;

/**
 * A video item that stands behind a page's content: its cover is the page's background image
 * until the video plays, and the page is told when a video ends (and may take the end, else the
 * next video plays).
 */
public class ItemVideoBackground extends ItemVideoBase {

    public interface VideoCompletedListener {
        /** True when the listener took the end. */
        boolean onVideoCompleted();
    }

    private VideoCompletedListener mVideoCompletedListener;

    public ItemVideoBackground(Context context) {
        super(context);
    }

    public ItemVideoBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemVideoBackground(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public void setVideoCompletedListener(VideoCompletedListener listener) {
        mVideoCompletedListener = listener;
    }

    /** The cover shown until the video plays. */
    public void setBackImageDrawable(Drawable drawable) {
        if (mVideoWindowBg != null) {
            mVideoWindowBg.setImageDrawable(drawable);
        }
    }

    @Override
    public boolean onVideoComplete() {
        return mVideoCompletedListener != null && mVideoCompletedListener.onVideoCompleted();
    }
}
