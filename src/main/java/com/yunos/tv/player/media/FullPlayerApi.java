package com.yunos.tv.player.media;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.callback.AccsChangeDefinitionCallback;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnCommonEventListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;

import java.util.List;

/**
 * 全功能的播放器引擎接口
 */
public interface FullPlayerApi extends MediaPlayerApi {

    /**
     * Values returned by getPlayingType(): nothing playing, a pre-roll ad, a mid-roll ad, or the
     * main video.
     */
    int PLAYING_NONE = 0;
    int PLAYING_PRE_AD = 1;
    int PLAYING_MID_AD = 2;
    int PLAYING_NORMAL = 3;

    /**
     * 指定Activity生命周期的状态，供播放器内部进行状态流的内部变化
     *
     * @param stateEnum
     *        生命周期的事件类型
     */
    void onActivityStateChange(ActivityStateEnum stateEnum);

    /**
     * 进入全屏模式
     *
     * @param parentView
     *            全屏模式的父视图
     * @param playListLabel
     *            首次进入全屏是否显示列表标记
     * @param controllerShowCount
     *            控制条是否一直显示标记
     */
    void fullScreen(ViewGroup parentView, int playListLabel, int controllerShowCount);

    /**
     * 退出全屏模式
     */
    void unFullScreen();

    /**
     * Sets the full-screen flag on its own. fullScreen() also takes the parent view, the list
     * label and the controller count.
     */
    void setIsFullScreen(boolean isFullScreen);

    /**
     * 设置全屏状态变化的监听
     *
     * @param listener
     *        FullScreenChangedListener的实例对象
     */
    void setFullScreenChangedListener(FullScreenChangedListener listener);

    /**
     * 设置用户使用行为跟踪处理的监听
     *
     * @param listener
     *        OnPlayerUTListener实例对象
     */
    void setOnPlayerUTListener(OnPlayerUTListener listener);

    /**
     * 设置通用事件的监听
     *
     * @param listener
     *        OnCommonEventListener的实例对象
     */
    void setOnCommonEventListener(OnCommonEventListener listener);

    /**
     * Takes one of the DIMEN_MODE_* values declared below.
     */
    void setDimensionMode(int mode);

    /**
     * 获取当前播放的错误信息
     *
     * @return 返回当前的错误信息
     */
    ErrorInfo getMediaError();

    /**
     * 设置需要播放的影片信息，包括专辑ID和视频ID等
     *
     * @param info
     *        PlayInfo的影片信息
     * @param playSource
     *        播放的来源信息
     */
    void setVideoInfo(PlaybackInfo info, String playSource);

    /**
     * 设置播放准备超时的监听
     *
     * @param listener
     *            超时回调接口
     */
    void setOnPreparingTimeoutListener(PreparingTimeoutListener listener);

    /**
     * 设置播放中屏幕点亮的状态
     *
     * @param isOpen
     *            设置播放中屏幕点亮的状态，True是强制点亮，false其他的操作
     */
    void setScreenOnWhilePlaying(boolean isOpen);

    /**
     * 读取播放视频的key事件监听处理
     *
     * @param event
     *        KeyEvent的event对象
     * @return 返回消息是否已处理，true为已处理消息,else返回false
     */
    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * 指定资源类型
     *
     * @param fromType
     *        资源类型
     */
    void setVideoFrom(int fromType, boolean force);

    /**
     * 返回当前视频播放视图的类型
     *
     * @return int类型，根据类型增加相应的控制逻辑
     */
    int getVideoViewType();

    /**
     * 返回当前正在播放的carouse的index值
     *
     * @return 返回当前引擎的播放index
     */
    int getCurrentItemIndex();

    /**
     * 知否是主动触发的pause
     *
     * @return True 为触发，false为其他引发的原因，如后台切换
     */
    boolean isPause();

    /**
     * 指定播放的影片位置，用于播放历史记录，或者两个影片切换保证连续性处理
     *
     * @param index
     *        影片的位置值
     * @param position
     *        播放的起始位置
     */
    void playItemIndex(int index, int position);

    /**
     * 当前播放的状态
     *
     * @return 返回值的类型
     */
    int getCurrentState();

    /**
     * 目标播放状态
     *
     * @return 返回目标状态
     */
    int getTargetState();

    /**
     * 稳定状态下是停止状态,准备状态，播放状态，暂停状态，播放完毕，失败状态或无状态,
     * @return boolean  true为稳定状态，false不为稳定状态
     */
    boolean isInPlaybackState();

    /**
     * 适用于后台切换等情况下的暂停播放
     */
    void pauseBackground();

    /**
     * The flag picks between a normal pause and the pauseBackground() case. isPause() is
     * documented to report true only for a deliberate pause.
     */
    void pause(boolean pauseBackground);

    /**
     * 设置播放批量播放的条目，包含一系列的PlayInfo集合
     *
     * @param playList
     *            集合的条目，类型为PlayInfo
     * @param playSource
     *            播放源标示
     */
    void setPlayList(List<PlaybackInfo> playList, String playSource);

    /**
     * 追加播放条目
     *
     * @param playInfos
     *            集合的条目，类型为PlayInfo
     */
    void appendPlayList(List<PlaybackInfo> playInfos);

    /**
     * 指定播放列表的监听事件
     *
     * @param listener
     *            监听事件实例对象
     */
    void setPlayItemChangedListener(PlayItemChangedListener listener);

    /**
     * 设置视频状态变化的监听
     *
     * @param listener
     *            监听实例对象
     */
    void setOnVideoStateChangeListener(VideoStateChangeListener listener);

    /**
     * 设置获取当前视频的信息，可能为广告影片
     *
     * @return 返回当前的视频信息
     */
    OttVideoInfo getVideoInfo();

    /**
     * 获取当前广告状态
     *
     * @return true 广告结束 false 广告未结束
     */
    boolean isAdComplete();

    /**
     * 获取当前播放状态，广告或者影片
     *
     * @return 详见PLAYING_*
     */
    int getPlayingType();

    /**
     * 实现广告状态监听的变化
     *
     * @param listener
     *            IAdStateChangeListener的实例
     */
    void setOnAdStateChangeListener(IAdStateChangeListener listener);

    /**
     * Ad error listener, separate from the ad state listener set through
     * setOnAdStateChangeListener().
     */
    void setAdErrorListener(IAdErrorListener listener);

    /**
     * 预加载下一视频
     *
     * @param playbackInfo
     *            下一个视频PlayInfo
     */
    void setPreLoadVideoInfo(PlaybackInfo playbackInfo);

    /**
     * 设置预加载相关事件的监听处理
     *
     * @param listener
     *            IPreloadListener的监听事件
     */
    void setOnPreloadListener(IPreloadListener listener);

    /**
     * 获取当前播放的码率情况
     *
     * @param position
     *        播放的起始位置
     * @return 当前码流的播放影片信息
     */
    String getFastPlayJsonStr(int position);

    /**
     * 设置是否需要黑色Surface
     *
     * @param isFinished
     *            True表示需要
     */
    void setNeedBlackSurface(boolean isFinished);

    /**
     * 设置播放位置改变的监听
     *
     * @param listener
     *        PositionChangedListener的实例对象
     */
    void setOnPositionChangedListener(final MediaPlayerCore.PositionChangedListener listener);

    /**
     * 获取当前的下载速率
     *
     * @return 当前下载速率
     */
    long getDownloadSpeed();

    /**
     * 获取当前播放影片的清晰度
     *
     * @return 返回当前清晰度的类型
     */
    int getCurrentDefinition();

    /**
     * 设置视频是否为浮动状态
     *
     * @param isForward
     *        True为浮动状态
     */
    void setVideoFloat(boolean isForward);

    /**
     * 获取当前播放的浮动状态
     *
     * @return True true为浮动状态，false为其他状态
     */
    boolean isVideoFloat();

    /**
     * Tells the engine whether the current item is a trailer.
     */
    void onTrailerChange(boolean isTrailer);

    /**
     * 切换播放器类型
     *
     * @param type
     *        目标播放器类型
     * @param position
     *        播放位置
     * @param historyPosition
     *        历史播放位置
     * @return 切换结果
     */
    boolean changePlayerType(final PlayerType type, int position, int historyPosition);

    /**
     * 设置清晰度切换的回调操作
     *
     * @param callback
     *            回调处理接口
     *            AccsChangeDefinitonCallback
     */
    void setAccsChangeDefinitonCallback(AccsChangeDefinitionCallback callback);

    /**
     * 共有接口，设置关联参数，返回一个对象，调用接口后进行业务接口处理，可以获取当前播放帧状态等
     *
     * @param bizType
     *        业务类型
     * @param condition
     *        条件，类型为Object
     * @return 业务处理结果
     */
    Object commonApi(int bizType, Object condition);

    /**
     * common接口代码，可以处理FirstFrame帧，或者播放器的引擎的监听
     */
    int BIZ_GET_FIRST_FRAME_STATE = 1;
    /**
     * bizType codes for commonApi(): first-frame state and core engine state. The Object returned
     * depends on the code passed.
     */
    int BIZ_GET_CORE_STATE = 2;

    /**
     * 视频状态变化的监听
     */
    interface VideoStateChangeListener {
        /**
         * 状态变化回调
         *
         * @param state
         *        标志位
         */
        void onStateChange(int state);
    }

    /**
     * PlaylistManager calls this with its current index. That index is INVALID_INDEX (-1) if
     * start() runs before any item has been played.
     */
    interface PlayItemChangedListener {
        void onItemChanged(int playIndex);
    }

    /**
     * Called when preparing times out; the boolean result is handed back to the player.
     */
    interface PreparingTimeoutListener {
        boolean onPreparingTimeout();
    }

    /**
     * Registered through setOnLoadingOverTimeListener(). One call reports a loading timeout, the
     * other a retry of loading.
     */
    interface LoadingTimeoutListener {
        void onLoadingTimeout();

        void onLoadingRetry();
    }

    /**
     * Modes for setDimensionMode(): original size, full fill, 16:9 and 4:3.
     */
    int DIMEN_MODE_ORIGIN = 0;

    int DIMEN_MODE_FULL = 1;

    int DIMEN_MODE_16_9 = 2;

    int DIMEN_MODE_4_3 = 3;

    void setOnLoadingOverTimeListener(LoadingTimeoutListener listener);

}
