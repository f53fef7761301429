package com.yunos.tv.player.media.ad;

import java.util.Map;

public class AdVideo {
    public interface PlayListener {

    }
    private BufferingUpdateListener onBufferingUpdateListener;
    private ErrorListener onErrorListener;
    private PreparedListener onPreparedListener;
    private CompletionListener onCompletionListener;
    private FirstFrameListener onFirstFrameListener;
    public int getCurrentPosition() { return 0; }
    public int getDuration() { return 0; }
    public boolean isInPlaybackState() { return false; }
    public boolean isPlaying() { return false; }
    public void pause() { }
    public void release() { }
    public void reset3() { }
    public void setOnBufferingUpdateListener(BufferingUpdateListener p0) { this.onBufferingUpdateListener = p0; }
    public void setOnCompletionListener(CompletionListener p0) { this.onCompletionListener = p0; }
    public void setOnErrorListener(ErrorListener p0) { this.onErrorListener = p0; }
    public void setOnFirstFrameListener(FirstFrameListener p0) { this.onFirstFrameListener = p0; }
    public void setOnInfoListener(InfoListener p0) { this.onInfoListener = p0; }
    public void setOnPreparedListener(PreparedListener p0) { this.onPreparedListener = p0; }
    public void setVideoInfo(String p0, Map<String,String> p1) { }
    public void start() { }
}
