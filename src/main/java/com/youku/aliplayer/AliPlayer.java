package com.youku.aliplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.model.PCDNDownloadInfo;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.TimedText;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.IOException;
import java.util.Map;

/**
 * Every listener receives the AliPlayer itself as its first argument, so one listener instance can
 * tell several players apart.
 */
public interface AliPlayer {

    /**
     * These equal android.media.MediaPlayer's MEDIA_INFO_BUFFERING_START and
     * MEDIA_INFO_BUFFERING_END values.
     */
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * These equal MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_SERVER_DIED values.
     */
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_SERVER_DIED =  100;

    /**
     * Keys for getParameter and setParameter.
     */
    int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    /**
     * Key values are not contiguous (1500, 1501, 1506, 1507, 1531, 1532, 9001). Match them by
     * exact value, never as a range or an array index.
     */
    int KEY_PARAMETER_NETSOURCE_URL = 1501;
    int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;
    int KEY_PARAMETER_SET_VIDEO_DELAY = 9001;
    int KEY_PARAMETER_DECODER_TYPE = 1531;
    int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;
    int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;

    String DATASOURCE_HEADER_KEY_PLAY_TYPE = "play_type";
    String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    //预缓存数据源类型
    String DATASOURCE_HEADER_KEY_SRC_TYPE = "datasource_src_type";
    /**
     * 实例的状态
     */
    //空闲状态
    int STATE_IDLE = 0;
    //获取视频信息请求状态
    int STATE_VIDEO_INFO_GETTING = 1;
    //获取信息成功
    int STATE_VIDEO_INFO_SUCCESS = 2;
    //获取信息失败
    int STATE_VIDEO_INFO_FAILED = 3;
    //进入播放器流程，准备buffer
    int STATE_PREPARING = 4;
    //广告播放
    int STATE_PRE_AD = 5;
    //正片播放
    int STATE_PLAYING = 6;
    //中插广告
    int STATE_MID_AD = 7;
    //缓冲
    int STATE_LOADING = 8;
    //暂停
    int STATE_PAUSED = 9;
    //停止，释放资源状态，实例还存在
    int STATE_STOPPED = 11;
    //播放完成
    int STATE_COMPLETION = 14;
    //release状态
    int STATE_RELEASED = 12;
    //错误状态
    int STATE_ERROR = 13;

    void setDataSource(Context context, Uri uri, Map<String, String> header) throws IOException, AliPlayerException;

    void changeDataSource(Context context, Uri uri, Map<String, String> header) throws IOException, AliPlayerException;

    void switchDataSource(Context context, Uri uri, Map<String, String> header) throws AliPlayerException;

    void preLoadDataSource(Context context, Uri uri, Map<String, String> header) throws IOException, AliPlayerException;

    void cancelPreLoadDataSource();

    long getLastDownloadSpeed();

    String getParams(AliPlayerP2p.VideoType type, String key, String defaultv);

    int setParams(AliPlayerP2p.VideoType type, String data);

    String getP2pAddress(Uri uri, Map<String, String> header);

    String getP2pAddress(Uri uri, Map<String, String> header, String playInfo);

    int getP2pErrorCode();

    PCDNDownloadInfo getPCDNDownloadInfo();

	void prepare() throws IOException;

    void prepareAsync();

    void setPlaySpeed(float speed) throws AliPlayerException;

    void start();

    void stop();

    void pause();

    void resume() throws AliPlayerException;

    /**
     * Positions are int milliseconds, as are getDuration and getCurrentPosition. The int maximum,
     * 2147483647 ms, is about 596 hours.
     */
    void seekTo(int msec);

    void release();

    void reset();

    void setLooping(boolean looping);

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    boolean getFirstFrameState();

    int getDuration();

    int getCurrentPosition();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    void setAudioStreamType(int streamtype);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Returns one of the STATE_* values. They are not in lifecycle order: STOPPED is 11, RELEASED
     * 12, ERROR 13, COMPLETION 14, and 10 is unassigned. Compare states for equality only, never
     * with < or >.
     */
    int getCurrentState();

    AliPlayerType getAliPlayerType();

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoExtendListener(OnInfoExtendListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setVolume(float leftVolume);

    PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerException;

    void setHttpUserAgent(String userAgent) throws AliPlayerException, IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    String getOnePlayHLSInfo() throws AliPlayerException;

    void hold() throws AliPlayerException;

    void cancelHold() throws AliPlayerException;

    boolean isEnableHold();

    String getPcdnFlowData();

    OutputParameterParcel getParameter(int type) throws AliPlayerException;

    /**
     * Type is one of the KEY_PARAMETER_* values. The value is always passed as a String, whatever
     * the key.
     */
    boolean setParameter(int type, String value) throws AliPlayerException;
    void setOnTimedTextListener(OnTimedTextListener listener);

    void recycle();

    /**
     * 是否支持动态切换
     * @return true支持，false不支持
     */
    boolean isSupprotChangeDataSource();

    boolean isSupportSetPlaySpeed();

    public static interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(AliPlayer mp);
    }

    public static interface OnSeekCompleteListener {
        /**
         * Called when a seek operation completes.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
        public void onSeekComplete(AliPlayer mp);
    }

    public static interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(AliPlayer mp);
    }

    public static interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream
         * received through progressive HTTP download. The received buffering
         * percentage indicates how much of the content has been buffered.
         * @param mp      the MediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         */
        void onBufferingUpdate(AliPlayer mp, int percent);
    }

    public static interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param mp the MediaPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         */
        public void onVideoSizeChanged(AliPlayer mp, int width, int height);
    }

    public static interface OnErrorListener {
        /**
         * Called to indicate an error.
         * @param mp      the MediaPlayer the error pertains to
         * @param event_type the type of error that has occurred
         * true if the method handled the error, false if it didn't.
         */
        boolean onError(AliPlayer mp, int event_type, int extra);
    }

    public static interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         * @param mp      the MediaPlayer the info pertains to
         * @param event_type the type of info that has occurred
         * true if the method handled the info, false if it didn't.
         */
        public boolean onInfo(AliPlayer mp, int event_type, int extra);
    }

    public static interface OnInfoExtendListener {
        boolean onInfoExtend(AliPlayer mp, int type, int extra, Object obj);
    }

    public static interface OnTimedTextListener {
        public void onTimedText(AliPlayer mp, TimedText text);
    }
}
