/*
 * Declares the player contract that the factory in this document returns, backed there by
 * AliPlayerCoreImpl or AndroidPlayer. It combines integer constants named as parameter keys,
 * string constants for the header maps given to the data-source methods, playback and surface
 * methods, and one setter per nested callback interface. Every callback receives the AliPlayer2
 * that raised it as its first argument, so one listener object can serve several players.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.player.CommonPlayer;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.MediaInfo;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.IOException;
import java.util.Map;

public interface AliPlayer2 extends CommonPlayer {
    /**
     * Interface fields are implicitly public static final, so constants declared without public
     * are just as visible; as compile-time constants their values are copied into calling code
     * when it is compiled.
     */
    static final int KEY_PARAMETER_NETSOURCE_URL = 1501;

    //帧率
    static final int KEY_PARAMETER_VIDEO_FRAME_RATE = 1600;

    //码率
    static final int KEY_PARAMETER_VIDEO_AVG_BITRATE = 1601;

    /**
     * All int constants in this interface hold distinct values.
     */
    static final int KEY_PARAMETER_DECODER_TYPE = 1531;

    static final int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;

    //设定资源基本码率
    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;

    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;

    // 获取宽高比的分子
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_WIDTH = 1502;

    // 获取宽高比的分母
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_HEIGHT = 1503;

    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;

    public static final int KEY_PARAMETER_UPLAYER_INFO_KEY_ALL = 3750;
    static final int KEY_PARAMETER_SET_VIDEO_DELAY = 9001;

    // 获取最新的下载速度
    static final int KEY_PARAMETER_NETCACHE_LAST_SPEED = 9011;

    static final int KEY_PARAMETER_SET_SYNC_FREEZE = 2321;

    static final int KEY_PARAMETER_CHANGE_DATASOURCE = 2400;
    ;
    static final int KEY_PARAMETER_IS_SUPPORT_CHANGE_DATASOURCE = 2401;

    static final int KEY_PARAMETER_AD_TIMESTAMPS = 2402;

    static final int KEY_PARAMETER_GET_PLAYER_MONITOR_INFO = 2019;

    // buffer 处理
    static final int MEDIA_INFO_BUFFERING_START = 701;
    static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * The string constants serve as map keys, and a lookup by them matches only the exact text,
     * including the spaces inside several values such as "source force hardware decode".
     */
    public static final String DATASOURCE_HEADER_KEY_P2P_SRC_URL = "datasource_p2p_src_url";
    public static final String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    public static final String DATASOURCE_HEADER_KEY_PRELOAD = "datasource_is_preload";

    /**
     * DatasourceHeader中的key，是否指定强制使用硬解
     */
    public static final String DATASOURCE_HEADER_KEY_FORCE_HW_DEC = "source force hardware decode";

    public static final String DATASOURCE_HEADER_KEY_HW_SW_DEC = "force use soft/hw decoder";

    /**
     * DatasourceHeader中的key，禁止该uri的音轨
     */
    public static final String DATAOUSRCE_HEADER_KEY_DISABLE_AUDIO = "sourcer disable audio track";

    /**
     * DatasourceHeader中的key，SysPlayer缓冲开始之后的超时时长，单位ms
     */
    public static final String DATASOURCE_HEADER_KEY_SYSPLAYER_BUFFER_START_TIMEOUT_MS = "datasource_sys_bufferstart_timeout_ms";


    /**
     * Each setter takes one of the callback interfaces nested at the end of this interface.
     */
    void setOnCompletionListener(OnCompletionListener lis);

    void setOnInfoListener(OnInfoListener lis);

    void setOnErrorListener(OnErrorListener lis);

    void setOnSeekCompleteListener(OnSeekCompleteListener lis);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);

    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    void setOnVideoSizeListener(OnVideoSizeListener lis);

    void setOnNativeEventListener(OnNativeEventListener lis);

    void setOnMediaInfoListener(OnMediaInfoListener lis);

    /**
     * This overload takes no header map, so the header keys above can only be passed through the
     * overloads that take a Map.
     */
    void setDataSource(String uri) throws AliPlayerCoreException, IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException;

    /**
     * Declares only AliPlayerCoreException, so unlike setDataSource its callers need not handle
     * IOException.
     */
    void setSecondaryDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException;

    /**
     * Declares IOException and AliPlayerCoreException but none of the unchecked exceptions listed
     * on setDataSource.
     */
    void setPreloadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerCoreException;

    void setMute(boolean mute);

    void setVolume(float leftVolume, float rightVolume);

    /**
     * Unlike the two-argument overload above, this one declares AliPlayerCoreException.
     */
    void setVolume(float volume) throws AliPlayerCoreException;


    /**
     * Same parameters and declared exceptions as the three-argument setDataSource.
     */
    void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws IOException,
    IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException ;

    OutputParameterParcel getMediaParameter(int audioBufferSize) throws AliPlayerCoreException;

    /**
     * IOException is checked, so every caller of prepare must catch or declare it.
     */
    void prepare() throws IOException, IllegalStateException;

    boolean isLive();

    String getCurrentUrl() throws AliPlayerCoreException;

    /**
     * The Async forms of start, pause and resume each declare AliPlayerCoreException, while start
     * declares only IllegalStateException and pause and resume declare nothing.
     */
    void startAsync() throws AliPlayerCoreException;

    void start() throws IllegalStateException;

    void pause();

    void pauseAsync() throws AliPlayerCoreException;

    void clearCache();

    void setCacheDuration(int duration);

    void resume();

    void resumeAsync() throws AliPlayerCoreException;

    void stop();

    void reset();

    void seekTo(int msec) throws IllegalStateException;

    int getCurrentPosition();

    boolean isLooping();

    void setLooping(boolean isLooping);

    int getDuration();

    /**
     * Buffered size is a long, while the positions and durations here are int.
     */
    long getBufferedBytes();

    boolean isPlaying();

    boolean isSeeking();

    boolean isBuffering();

    void release();

    int getVideoWidth();

    int getVideoHeight();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    void clearSurface();

    /**
     * Overloaded on int and String values; the only key-based getter declared is
     * getParameterString, which returns a String for any key.
     */
    boolean setParameter(int key, int value) throws AliPlayerCoreException;

    boolean setParameter(int key, String value) throws AliPlayerCoreException;

    String getParameterString(int key);

    PlayAbnormalSummary getAbnormalSummary() throws AliPlayerCoreException;

    /**
     * onInfo, onError and onNativeEvent return boolean; the other callbacks return void.
     */
    public interface OnInfoListener {
        boolean onInfo(AliPlayer2 mp, int what, int extra, Object obj);
    }


    public interface OnErrorListener {
        boolean onError(AliPlayer2 mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(AliPlayer2 mp);
    }


    public interface OnSeekCompleteListener {
        void onSeekComplete(AliPlayer2 mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AliPlayer2 mp, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(AliPlayer2 mp);
    }

    public interface OnVideoSizeListener {
        void onVideoSize(AliPlayer2 mp, int width, int height);
    }

    public interface OnNativeEventListener {
        boolean onNativeEvent(AliPlayer2 mp, int which, int what);
    }

    public interface OnMediaInfoListener {
        void onMediaInfo(AliPlayer2 mp, MediaInfo info);
    }
}
