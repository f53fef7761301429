/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here):
 * the GL view the core renders VR and 4K video into. It draws nothing: when its surface exists it
 * hands a texture to its listener, as the core's renderer does, and it keeps the render mode, the
 * video size and the view direction it would render with. */
package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GLVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Told when the texture the video is drawn into exists and when the view's surface goes.
     */
    public interface OnSurfaceListener {
        void onSurfaceCreated(SurfaceTexture texture);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }

    private OnSurfaceListener onSurfaceListener;
    private int renderMode;
    private int cubicRenderMode;
    private int videoWidth;
    private int videoHeight;
    private double directionX;
    private double directionY;

    public GLVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnSurfaceListener(OnSurfaceListener listener) {
        onSurfaceListener = listener;
    }

    /** The projection to render with (7 is VR) and its cube layout. */
    public void setRenderMode(int mode, int cubicMode) {
        renderMode = mode;
        cubicRenderMode = cubicMode;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceCreated(new SurfaceTexture(0));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceDestroyed(holder);
        }
    }

    public void setVideoResolution(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** Turns the view by the given angle speeds. */
    public void setViewDirection(double speedX, double speedY) {
        directionX += speedX;
        directionY += speedY;
    }

    /** Whether the view looks straight ahead again. */
    public boolean a() {
        return directionX == 0 && directionY == 0;
    }

    /** Clears what was drawn on the surface; the stand-in draws nothing, so there is none. */
    public void clearSurface() {
    }
}
