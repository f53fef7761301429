package com.youku.tv.detail.widget.seeta;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.youku.tv.detail.entity.SeeTaArtistData;

/**
 * One segment of the see-ta seek bar: the span of the video it stands for (segment, in ms of
 * videoDuration), drawn in its own colour, and in its played colour up to the bar's progress.
 */
public class SeeTaSegmentDrawable {
    public SeeTaArtistData.SeeTaSegment segment;
    public int videoDuration;

    private final SeeTaSeekBar seekBar;
    private final GradientDrawable background = new GradientDrawable();
    private final GradientDrawable played = new GradientDrawable();

    public SeeTaSegmentDrawable(SeeTaSeekBar seekBar, SeeTaColorValue color, SeeTaColorValue playedColor) {
        this.seekBar = seekBar;
        background.setColor(color.color);
        played.setColor(playedColor.color);
    }

    public void setCornerRadii(float[] radii) {
        background.setCornerRadii(radii);
        played.setCornerRadii(radii);
        if (seekBar != null) {
            seekBar.invalidate();
        }
    }

    /** Draws the segment in the bar of this width and height, played up to progress (ms). */
    void draw(Canvas canvas, int width, int height, int progress) {
        if (segment == null || videoDuration <= 0) {
            return;
        }
        int left = (int) ((long) width * segment.from / videoDuration);
        int right = (int) ((long) width * segment.to / videoDuration);
        background.setBounds(new Rect(left, 0, right, height));
        background.draw(canvas);
        if (progress > segment.from) {
            int end = progress >= segment.to ? right : (int) ((long) width * progress / videoDuration);
            played.setBounds(new Rect(left, 0, end, height));
            played.draw(canvas);
        }
    }
}
