/*
 * Draws a horizontal bar whose filled width follows playback progress, filled with a diagonal
 * two-colour gradient. Progress is kept in thousandths, from 0 to 1000. setProgress either jumps
 * to the new value or starts a linear Scroller animation toward it. Each onDraw then takes the
 * scroller's next value and invalidates again until the animation ends.
 */
package com.youku.tv.playlist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class PlayListProgressBar extends View {

    public static final String TAG = "PlayListProgressBar";

    private Paint paint;
    private Scroller scroller;
    /**
     * Progress in thousandths of the bar width, normally 0 to 1000.
     */
    private int progress;
    private int barHeight;
    private int barWidth;

    public PlayListProgressBar(Context context) {
        super(context);
        init(context);
    }

    public PlayListProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new LinearInterpolator());
        barHeight = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_4);
        barWidth = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_626);

        paint = new Paint();
        // The gradient runs from the origin to half the width and half the height. With CLAMP,
        // everything past that point is filled with the end colour.
        LinearGradient lg = new LinearGradient(0, 0, barWidth / 2, barHeight / 2, ResUtil.getColor(R.color.seek_bar_start_color), ResUtil
                .getColor(R.color.seek_bar_end_color), Shader.TileMode.CLAMP);
        paint.setShader(lg);
    }

    public void setBarWidth(int barWidth) {
        // Replaces the scroller, so a running animation stops advancing; the current progress
        // value is kept.
        scroller = new Scroller(getContext(), new LinearInterpolator());
        barHeight = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_4);
        this.barWidth = barWidth;
        paint = new Paint();
        LinearGradient lg = new LinearGradient(0, 0, this.barWidth / 2, barHeight / 2, ResUtil.getColor(R.color.seek_bar_start_color), ResUtil
                .getColor(R.color.seek_bar_end_color), Shader.TileMode.CLAMP);
        paint.setShader(lg);
    }

    public void setProgress(long curValue, long totalValue, int duration) {
        // Ignores a zero or negative total, and a current value beyond the total.
        if (totalValue <= 0 || curValue > totalValue) {
            return;
        }
        
        int now = progress;
        
        // Example: 30 of 120 gives 30*1000/120 = 250.
        int dest = (int) (curValue * 1000 / totalValue);
        if (BusinessConfig.DEBUG) {
        	Logger2.debug(TAG, "setProgress totalValue = " + totalValue + ", curValue = " + curValue + " , duration = " + duration);
            Logger2.debug(TAG, "setProgress now = " + now + ", dest = " + dest);
		}
        
        if (now != dest) {
            if (duration > 0) {
                // The progress value travels along the scroller's x axis from the current value to
                // dest over duration milliseconds.
                scroller.startScroll(now, 0, dest - now, 0, duration);
                updateScroll();
            } else {
                progress = dest;
                invalidate();
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        drawBar(canvas);
        canvas.restoreToCount(saveCount);
        // Each frame pulls the next animated value and invalidates again, which keeps the
        // animation drawing until the scroller finishes.
        if (null != scroller && !scroller.isFinished()){
            updateScroll();
        }

    }

    private void drawBar(Canvas canvas) {
        // With progress 250 and barWidth 600, the filled rect is 600*250/1000 = 150 px wide.
        Rect rect = new Rect(0, 0, barWidth * progress / 1000, barHeight);
        canvas.drawRect(rect, paint);
    }

    private void updateScroll() {
        if (scroller.computeScrollOffset()) {
            if (progress != scroller.getCurrX()) {
                progress = scroller.getCurrX();
            }
            invalidate();
        }
    }
}
