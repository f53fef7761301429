/*
 * A plain SurfaceView with the same ignore-destroy switch: while the flag is set,
 * window-visibility and detach callbacks stop at this class instead of reaching SurfaceView, while
 * attach and view-visibility changes always pass through. After each layout pass it pins the
 * surface buffer size to the view's current width and height once the surface exists, so the
 * buffer follows the view's laid-out size. A debug switch on the player draws a red border over
 * the view, and the lifecycle and layout steps are logged when logging is enabled. The
 * SurfaceHolder.Callback methods have empty bodies.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

public class OttSurfaceView extends SurfaceView implements SurfaceHolder.Callback,IgnoreDestroyable {

    public OttSurfaceView(Context context) {
        super(context);
    }

    public OttSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OttSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn before the outline, so the red border sits on top.
        super.dispatchDraw(canvas);
        if (OTTPlayer.getInstance().isSurfaceDebug()) {
            // The paint is made once on the first debug frame and reused afterwards.
            if (paint == null) {
                paint = new Paint();
            }
            int width = getWidth();
            int height = getHeight();
            if (SLog.isEnable()) {
                SLog.d("OttSurfaceView", "dispatchDraw width=" + width + " height=" + height);
            }
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    /**
     * Starts false; while true, the two suppressing overrides below skip their calls to
     * SurfaceView.
     */
    private boolean ignoreDestroy = false;
    Paint paint;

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
        // Skipped while the flag is set; the log still records the visibility value and the flag.
        if(!ignoreDestroy) {
            super.onWindowVisibilityChanged(visibility);
        }
        if (SLog.isEnable()) {
            SLog.i("OTTSurfaceView","====================onWindowVisibilityChanged==================== " + this + " ,visibility : " + visibility + " ,mIgnoreDestroy : " + ignoreDestroy);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Always forwarded, even when an earlier detach was suppressed.
        super.onAttachedToWindow();
        if (SLog.isEnable()) {
            SLog.i("OTTSurfaceView","====================onAttachedToWindow==================== " + this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Skipped while the flag is set, so SurfaceView does not see the detach.
        if (!ignoreDestroy) {
            super.onDetachedFromWindow();
        }
        if (SLog.isEnable()) {
            SLog.i("OTTSurfaceView","====================onDetachedFromWindow==================== " + this + " ,mIgnoreDestroy : " + ignoreDestroy);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (SLog.isEnable()) {
            SLog.i("OTTSurfaceView","====================onVisibilityChanged==================== " + this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (SLog.isEnable()) {
            SLog.d("OttSurfaceView", "onLayout(" + left + "," + top + "," + right + "," + bottom + ")");
            SLog.d("OttSurfaceView", "before onLayout width=" + getWidth() + " height=" + getHeight());
        }
        // Sizes are logged before and after this call so a change made by the parent layout can be
        // seen.
        super.onLayout(changed, left, top, right, bottom);
        if (SLog.isEnable()) {
            SLog.d("OttSurfaceView", "after onLayout width=" + getWidth() + " height=" + getHeight());
        }
        // Runs after super.onLayout so getWidth and getHeight already hold the new bounds; any
        // Throwable from the holder is printed and swallowed, so layout itself never fails here.
        try {
            // Only setFixedSize once the surface is valid.
            if (getHolder() != null && getHolder().getSurface().isValid()) {
                // Example: a view laid out at 1280 by 720 asks for a 1280 by 720 buffer; if the
                // surface is not valid yet, nothing is fixed and the next layout pass tries again.
                getHolder().setFixedSize(getWidth(), getHeight());
                if (SLog.isEnable()) {
                    SLog.d("OttSurfaceView", "setFixedSize width=" + getWidth() + " height=" + getHeight());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so these notifications have no effect in this class.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
