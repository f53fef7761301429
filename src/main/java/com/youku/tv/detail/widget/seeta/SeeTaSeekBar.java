package com.youku.tv.detail.widget.seeta;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.List;

/**
 * The seek bar of see-ta play: the video's length split into segments (the star's spans and the
 * spans between), each drawn in its colours, played up to the progress.
 */
public class SeeTaSeekBar extends View {
    /** The video's length in ms. */
    public int videoDuration;
    private int progress;
    private List<SeeTaSegmentDrawable> segments;

    public SeeTaSeekBar(Context context) {
        super(context);
    }

    /** The segments (a list the owner fills and clears in place). */
    public void setProgressSegments(List<SeeTaSegmentDrawable> segments) {
        this.segments = segments;
        invalidate();
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments == null) {
            return;
        }
        for (SeeTaSegmentDrawable segment : segments) {
            segment.draw(canvas, getWidth(), getHeight(), progress);
        }
    }
}
