/* Stand-in for the Youku OpenGL video library (com.youku.opengl): a GL surface view that a player
 * draws video into through a SurfaceTexture. The stand-in is a plain SurfaceView: it keeps the
 * configuration it is given (EGL sizes, render type, filter, background, video size) and the
 * texture listener, and renders nothing. */
package com.youku.opengl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;

import com.youku.opengl.filter.GLFilter;

public class YkGLVideoSurfaceView extends SurfaceView {
    private final int[] eglConfig;
    private int renderType;
    private GLFilter filter;
    private int[] backgroundColor = new int[4];
    private int videoWidth;
    private int videoHeight;
    private TextureView.SurfaceTextureListener surfaceTextureListener;

    public YkGLVideoSurfaceView(Context context, AttributeSet attrs, int red, int green, int blue, int alpha,
                                int depth, int stencil, int glVersion) {
        super(context, attrs);
        eglConfig = new int[]{red, green, blue, alpha, depth, stencil, glVersion};
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setFilter(GLFilter filter) {
        this.filter = filter;
    }

    public void setBackgroundColor(int red, int green, int blue, int alpha) {
        backgroundColor = new int[]{red, green, blue, alpha};
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        surfaceTextureListener = listener;
    }
}
