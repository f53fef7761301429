/*
 * Wraps the GL video view so that, while the ignore-destroy flag is set, the window-visibility and
 * detach callbacks are not passed up to the parent class. The flag is set and read through the
 * IgnoreDestroyable methods and is checked on each of those two callbacks. Attach and
 * view-visibility changes are always forwarded. When the player's surface-debug switch is on, each
 * draw pass also outlines the view's bounds in red, and every lifecycle callback is logged when
 * logging is enabled.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.youku.aliplayercore.media.widget.GLVideoView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

public class OttGLVideoView extends GLVideoView implements IgnoreDestroyable{
    /**
     * Defaults to false, so lifecycle callbacks reach the parent class until a caller opts out.
     */
    private boolean ignoreDestroy = false;

    public OttGLVideoView(Context context) {
        super(context);
    }

    public OttGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created lazily on the first debug draw and reused for every later frame rather than
     * allocated on each draw.
     */
    Paint paint;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the debug outline lands on top of them.
        super.dispatchDraw(canvas);
        if (OTTPlayer.getInstance().isSurfaceDebug()) {
            if (paint == null) {
                paint = new Paint();
            }

            int width = getWidth();
            int height = getHeight();
            if (SLog.isEnable()) {
                SLog.d("OttGLVideoView", "dispatchDraw width=" + width + " height=" + height);
            }
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            // The stroke is centred on the edges, so with width 5 part of it falls outside the
            // view's bounds and may be clipped.
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy) {
        this.ignoreDestroy = ignoreDestroy;
    }

    @Override
    public boolean getIgnoreDestroy() {
        return ignoreDestroy;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The log below runs in both cases, so a suppressed event still shows up in the log
        // together with the flag value.
        if(!ignoreDestroy) {
            super.onWindowVisibilityChanged(visibility);
        }
        if (SLog.isEnable()) {
            SLog.i("OTTGLSurfaceView","====================onWindowVisibilityChanged==================== " + this + " ,visibility : " + visibility + " ,mIgnoreDestroy : " + ignoreDestroy);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!ignoreDestroy) {
            super.onDetachedFromWindow();
        }
        if (SLog.isEnable()) {
            SLog.i("OTTGLSurfaceView","====================onDetachedFromWindow==================== " + this + " ,mIgnoreDestroy : " + ignoreDestroy);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attach is forwarded whatever the flag holds.
        super.onAttachedToWindow();
        if (SLog.isEnable()) {
            SLog.i("OTTGLSurfaceView","====================onAttachedToWindow==================== " + this);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (SLog.isEnable()) {
            SLog.i("OTTSurfaceView","====================onVisibilityChanged==================== " + this);
        }
    }
}
