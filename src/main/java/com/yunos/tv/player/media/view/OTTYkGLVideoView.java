package com.yunos.tv.player.media.view;


public class OTTYkGLVideoView {
    private SurfaceTextureListener surfaceTextureListener;
    private int renderType;
    private String contentDescription;
    public boolean getIgnoreDestroy() { return ignoreDestroy; }
    public int getVisibility() { return visibility; }
    public void setBackgroundColor(int p0, int p1, int p2, int p3) { }
    public void setContentDescription(String p0) { this.contentDescription = p0; }
    public void setIgnoreDestroy(boolean p0) { this.ignoreDestroy = p0; }
    public void setRenderType(int p0) { this.renderType = p0; }
    public void setSurfaceTextureListener(SurfaceTextureListener p0) { this.surfaceTextureListener = p0; }
    public void setVisibility(int p0) { this.visibility = p0; }
}
