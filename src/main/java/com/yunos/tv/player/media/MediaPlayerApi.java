package com.yunos.tv.player.media;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.listener.OnVideoVipLimitedListener;

import java.util.HashMap;

/**
 * 播放器引擎核心接口，包括如何触发播放和状态变化等
 */
public interface MediaPlayerApi {

    /** 播放器出错状态 */
    int STATE_ERROR = -1;
    /** 播放器闲置状态 */
    int STATE_IDLE = 0;
    /** 播放器正在准备初始化数据的状态 */
    int STATE_PREPARING = 1;
    /** 播放器数据已完成初始化，等待触发播放的状态 */
    int STATE_PREPARED = 2;
    /** 播放器播放中状态 */
    int STATE_PLAYING = 3;
    /** 播放器播放暂停状态 */
    int STATE_PAUSED = 4;
    /** 播放功能已完成播放的状态 */
    int STATE_PLAYBACK_COMPLETED = 5;
    /** 正在缓冲中的状态 */
    int STATE_LOADING = 6;

    /**
     * 当前主音轨类型，DTS算法
     */
    int AUDIO_TYPE_DTS = 0;
    /**
     * 当前主音轨类型，DTS express算法
     */
    int AUDIO_TYPE_DTS_EXPRESS = 1;
    /**
     * 当前主音轨类型，DTS HD授权算法
     */
    int AUDIO_TYPE_DTS_HD_MASTER_AUDIO = 2;
    /**
     * 当前主音轨类型，Doblby Digital算法
     */
    int AUDIO_TYPE_DOBLY = 3;
    /**
     * 当前主音轨类型，Doblby Digital +算法
     */
    int AUDIO_TYPE_DOBLY_PLUS = 4;
    /**
     * 没有声音
     */
    int AUDIO_TYPE_NONE = -1;

    /**
     * Callback for the first-frame message, registered through setOnFirstFrameListener() and kept
     * apart from the info listeners.
     */
    public interface FirstFrameListener {
        /**
         * 首帧消息回调
         */
        void onFirstFrame();
    }


    /**
     * 音频信息回调接口
     */
    public interface AudioInfoListener {
        /**
         * 通知当前播放器的音频类型消息
         *
         * @param type
         *        音频算法类型
         */
        void onAudioInfo(int type);
    }

    /**
     * 播放器广告的剩余时长消息回调接口
     */
    public interface AdRemainTimeListener {
        /**
         * 处理广告的剩余时长消息
         *
         * @param remainTime
         *        广告的剩余时长
         */
        void onAdRemainTime(int remainTime);
    }

    /**
     * 切换数据源，设置播放位置、视频文件路径、视频类型和HTTP头信息
     *
     * @param currentPosition
     *        播放位置
     * @param url
     *        视频文件的URL
     * @param contentType
     *        视频类型
     * @param headers
     *        视频文件的HTTP关联信息
     */
    void changeDataSource(int currentPosition, String url, int contentType, HashMap<String, String> headers);

    /**
     * 播放接口
     */
    void start();

    /**
     * 停止播放
     */
    void stopPlayback();

    /**
     * 释放资源接口
     */
    void release();

    /**
     * 暂停接口
     */
    void pause();

    /**
     * 继续播放接口，对应调用pause()的方法
     */
    void resume();

    /**
     * 获取OTT的播放界面窗口
     *
     * @return View
     */
    View getPlayerView();

    /**
     * 判断是否支持设置播放速率
     *
     * @return true支持，false不支持
     */
    boolean isSupportSetPlaySpeed();

    /**
     * 设置播放速率
     *
     * @param speed
     *            播放速率
     * @return false为失败，true 为成功
     */
    boolean setPlaySpeed(float speed);

    /**
     * 判断当前是否正在播放广告
     *
     * @return True正在播放广告，false表示广告结束
     */
    boolean isAdPlaying();

    /**
     * 设置广告事件的监听
     *
     * @param listener
     *        广告事件监听接口
     */
    void setAdActionListener(IAdActionListener listener);

    /**
     * 跳过广告
     */
    void skipAd();

    /**
     * 获取广告的剩余时长
     *
     * @return 广告的剩余时长
     */
    int getAdRemainTime();

    /**
     * 设置广告剩余时长的监听
     *
     * @param listener
     *        广告监听回调接口
     */
    void setOnAdRemainTimeListener(AdRemainTimeListener listener);

    /**
     * 设置音频信息的监听
     *
     * @param listener
     *        音频信息回调接口
     */
    void setOnAudioInfoListener(AudioInfoListener listener);

    /**
     * 获取播放的音频类型
     *
     * @return 当前播放通道的主音轨类型
     */
    int getAudioType();

    /**
     * 获取当前播放语种
     *
     * @return 当前播放语种
     */
    String getCurrentLanguage();

    /**
     * 设置播放的语种
     *
     * @param language
     *        语种
     */
    void setLanguage(String language);

    /**
     * 变更播放质量的接口
     *
     * @param defintion
     *        播放质量类型值
     * @param position
     *        起始位置
     */
    void setDefinition(int defintion, int position);

    /**
     * 设置Surface的回调
     *
     * @param callback
     *        Callback类型实例
     */
    void setSurfaceCallback(final SurfaceHolder.Callback callback);

    /**
     * 播放seek到的位置
     *
     * @param msec
     *        播放位置
     */
    void seekTo(int msec);

    /**
     * 获取当前的播放位置
     *
     * @return 当前视频文件播放位置，单位毫秒
     */
    int getCurrentPosition();

    /**
     * 获取条目的总时长
     *
     * @return 总时长，单位毫秒
     */
    int getDuration();

    /**
     * 判断当前播放是否在播放中的状态
     *
     * @return true表示播放中，false表示不是播放中状态
     */
    boolean isPlaying();

    /**
     * 判断是否可以调用暂停
     *
     * @return true表示可以调用暂停，false表示当前状态不可以暂停
     */
    boolean canPause();

    /**
     * 是否可以向后拖动
     *
     * @return true表示可以向后拖动，false表示不可以
     */
    boolean canSeekBackward();

    /**
     * 是否可以向前拖动
     *
     * @return true表示可以向前拖动，false表示不可以
     */
    boolean canSeekForward();

    /**
     * 是否支持数据切换操作
     *
     * @return true表示支持切换，false表示不支持
     */
    boolean canSmoothChangeDataSource();

    /**
     * 获取当前播放的URL
     *
     * @return 返回当前播放的URL
     */
    String getCurrentPlayUrl();

    /**
     * 获取视频播放的宽度值
     *
     * @return 视频播放的宽度值
     */
    int getVideoWidth();

    /**
     * 获取视频播放的高度值
     *
     * @return 视频播放的高度值
     */
    int getVideoHeight();

    void setViewDirection(double pan, double tilt);

    /**
     * 设置视频文件播放准备中的监听事件
     *
     * @param listener
     *        监听事件实例
     */
    void setOnPreparedListener(final MediaPlayerCore.PreparedListener listener);

    /**
     * 视频加载消息的监听事件
     *
     * @param listener
     *        Info消息的监听事件
     */
    void setOnInfoListener(final MediaPlayerCore.InfoListener listener);

    /**
     * 视频扩展消息的监听
     *
     * @param listener
     *        MediaPlayerCore.InfoExtendListener类型的实例
     */
    void setOnInfoExtendListener(final MediaPlayerCore.InfoExtendListener listener);

    /**
     * 设置缓冲进度的监听
     *
     * @param listener
     *        MediaPlayerCore.BufferingUpdateListener的实例
     */
    void setOnBufferingUpdateListener(final MediaPlayerCore.BufferingUpdateListener listener);

    /**
     * 视频播放的错误监听处理
     *
     * @param listener
     *        MediaPlayerCore.ErrorListener的实例
     */
    void setOnErrorListener(final MediaPlayerCore.ErrorListener listener);

    /**
     * 视频播放完毕的消息回调接口
     *
     * @param listener
     *        MediaPlayerCore.CompletionListener的实例
     */
    void setOnCompletionListener(final MediaPlayerCore.CompletionListener listener);

    /**
     * seek命令结束的消息回调
     *
     * @param listener
     *        MediaPlayerCore.SeekCompleteListener的实例
     */
    void setOnSeekCompleteListener(final MediaPlayerCore.SeekCompleteListener listener);

    /**
     * 设置视频大小变化的监听
     *
     * @param listener
     *        监听接口实例
     */
    void setOnVideoSizeChangeListener(final MediaPlayerCore.OnVideoSizeChangedListener listener);

    /**
     * 设置首帧消息监听
     *
     * @param listener
     *        监听接口实例
     */
    void setOnFirstFrameListener(final FirstFrameListener listener);

    /**
     * 获取底层封装的播放器实例
     *
     * @return 返回播放器引擎的实例，为Object类型，需要强制转化对应的类型
     */
    Object getMediaPlayer();

    /**
     * Listener for definition changes, such as those requested through setDefinition(int, int).
     */
    void setOnDefinitionChangedListener(final OnDefinitionChangedListener listener);

    /**
     * Registers a general video listener alongside the specific setOn*Listener calls.
     */
    void setVideoListener(IVideoListener listener);

    /**
     * Reports the engine type behind getMediaPlayer(). That method returns a bare Object, which
     * the caller must cast to the matching type.
     */
    MediaPlayer.Type getMediaPlayerType();

    /**
     * Returns the SurfaceView, whereas getPlayerView() returns a plain View.
     */
    SurfaceView getSurfaceView();

    /**
     * Flag written here and read back by getIgnoreDestroy().
     */
    void setIgnoreDestroy(boolean ignoreDestroy);

    boolean getIgnoreDestroy();

    boolean isAngleReset();

    void setOnVideoInfoListener(OnVideoInfoListener l);

    void setOnVipLimitedListener(OnVideoVipLimitedListener l);
}
