package com.yunos.tv.player.media;

import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.media.MediaCenterView2;

public interface MediaControllerApi {

    /**
     * Codes for the from argument of dispatchKeyEvent(int, KeyEvent). They tell which component
     * the key event came from.
     */
    int KEYEVNET_FROM_MEDIACONTROLLER = 0;
    int KEYEVNET_FROM_VIDEOVIEW = 1;
    int KEYEVNET_FROM_CUBIC = 2;

    /**
     * 设置播放器控制器可操作状态
     *
     * @param enabled
     *            True为可操作，否则为不可操作
     */
    void setEnabled(boolean enabled);

    /**
     * 设置当前控制器关联的播放器
     *
     * @param mVideoView
     *            播放器实例对象
     */
    void setMediaPlayer(MediaCenterView2 mVideoView);

    /**
     * 设置事件分发
     *
     * @param from
     *            分发源头
     * @param event
     *            透传的事件
     * @return 是否已处理该事件，true为处理结束，不用传递下去，false反之
     */
    boolean dispatchKeyEvent(int from, KeyEvent event);

    /**
     * 设置当前控制器用于布局进行参照的视图
     *
     * @param anchor
     *            视图实例
     */
    void setAnchorView(View anchor);

    /**
     * 首次播放视频的时候调用
     */
    void showOnFirstPlay();

    /**
     * 销毁播放器控制器
     */
    void dispose();
}
