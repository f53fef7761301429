package com.yunos.tv.player.media.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.opengl.widget.YkGLVideoSurfaceView;

/**
 * The GL video view of the interaction player, which can keep its surface while the player holds
 * it (see IgnoreDestroyable).
 */
public class OTTYkGLVideoView extends YkGLVideoSurfaceView implements IgnoreDestroyable {
    private boolean ignoreDestroy = false;

    public OTTYkGLVideoView(Context context, AttributeSet attrs, int red, int green, int blue, int alpha,
                            int depth, int stencil, int glVersion) {
        super(context, attrs, red, green, blue, alpha, depth, stencil, glVersion);
    }

    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy) {
        this.ignoreDestroy = ignoreDestroy;
    }

    @Override
    public boolean getIgnoreDestroy() {
        return ignoreDestroy;
    }
}
