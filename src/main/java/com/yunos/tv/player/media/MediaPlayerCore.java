package com.yunos.tv.player.media;

import android.content.Context;
import com.yunos.tv.player.ut.vpm.ErrorInfo;
import java.util.Map;

public interface MediaPlayerCore {
    public interface BufferingUpdateListener {
    void onBufferingUpdate(Object p0, int p1);
    }
    public interface CompletionListener {
    void onCompletion(Object p0);
    }
    public interface ErrorListener {
    boolean onError(ErrorInfo p0);
    }
    public interface InfoExtendListener {
    boolean onInfoExtend(Object p0, int p1, int p2, Object p3);
    }
    public interface InfoListener {
    boolean onInfo(Object p0, int p1, int p2);
    }
    public interface OnRenderStartListener {

    }
    public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(Object p0, int p1, int p2);
    }
    public interface PositionChangedListener {
    void onPositionChanged(int p0, int p1);
    }
    public interface PreparedListener {
    void onPrepared(Object p0);
    }
    public interface SeekCompleteListener {
    void onSeekComplete();
    }
    boolean cancelHold();
    boolean cancelPreloadDataSource();
    void clearCallbacks();
    int getAudioCodec();
    long getBufferPosition();
    int getCurrentPosition();
    int getDuration();
    String getParameter(int p0);
    String getPlayerCore();
    Object getPlayerHandle();
    String getPlayerObject();
    int getPlayerType();
    String getRealUrl();
    String getTsUrl();
    int getVideoCodec();
    int getVideoHeight();
    String getVideoUrl();
    int getVideoWidth();
    void hold();
    boolean isHeld();
    boolean isPlaying();
    boolean isReady();
    boolean isSupportSpeed();
    boolean isSwitchable();
    void pause();
    void preLoadDataSource(Context p0, Uri p1, Map<String,String> p2);
    void prepare();
    void prepareAsync();
    void recycle();
    void release();
    void releasePlayer();
    void reset();
    void resetSurface();
    void seekTo(int p0);
    void setAudioStreamType(int p0);
    void setBufferingUpdateListener(BufferingUpdateListener p0);
    void setCompletionListener(CompletionListener p0);
    void setDataSourceWithContext(Context p0, Uri p1, Map<String,String> p2);
    void setDisplay(SurfaceHolder p0);
    void setErrorListener(ErrorListener p0);
    void setInfoExtendListener(InfoExtendListener p0);
    void setInfoListener(InfoListener p0);
    void setOnRenderStartListener(OnRenderStartListener p0);
    void setParameter(int p0, String p1);
    void setPlaySpeed(float p0);
    void setPreloadDataSource(Context p0, Uri p1, Map<String,String> p2);
    void setPreparedListener(PreparedListener p0);
    void setSeekCompleteListener(SeekCompleteListener p0);
    void setSurface(Surface p0);
    void setVideoSizeListener(OnVideoSizeChangedListener p0);
    void setVolume(float p0);
    void start();
    void stop();
    void stopPlayer();
    void suspend();
}
