/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the GL view the core renders VR and 4K video into. It draws nothing; it keeps the video size
 * and the view direction that it would render with. */
package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLVideoView extends GLSurfaceView {

    private int videoWidth;
    private int videoHeight;
    private double directionX;
    private double directionY;

    public GLVideoView(Context context) {
        super(context);
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
