/*
 * A MediaCenterView for the detail page. updateState tracks whether playback is running and
 * reports the change to a PlayingListener. The view defers its loading indicator to the detail
 * controller of a YingshiVideoManager. When setIgnoreBuyError(true) is set, showError hides two
 * specific error codes. Otherwise it shows the base error and then tells a YingshiVideoManager
 * that the detail ad ended. updateLoadingSpeed hides the controller overlay once the loading speed
 * reaches a threshold. onDestroy detaches listeners from the player given to setPlayer.
 */
package com.youku.tv.detail.video;

import com.yunos.tv.player.media.MediaPlayerApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.youku.tv.detail.manager.PlayerVideoManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.media.MediaCenterView2;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.util.DeviceInfo;

/**
 * 该类为定制的MediaCenterView，用来替换原始的MediaCenterView
 * 
 */
public class YingshiMediaCenterView extends MediaCenterView {
	private final String TAG = "YingshiMediaCenterView";
    private VideoManager mYingshiVideoManager;
    private PlayerVideoManager mPlayerVideoManager;
    private MediaCenterView2 player;
    PlayingListener mPlayingListener;
    /**
     * Written only by updateState; true only after STATE_PLAYING.
     */
    private boolean mPlaying = false;

    /**
     * Returned by the getProgramId override, and empty until setProgramId is called.
     */
    private String mProgramId = ""; //播放视频的program
    private boolean needIgnoreBuyError = false;

    @Override
    public String getProgramId() {
        return mProgramId;
    }

    public void setProgramId(String pid){
        this.mProgramId = pid;
    }

    public interface PlayingListener {
        void onPlayStarted();
        void onPlayStopped();
        void onPlayPaused();
    }

	public YingshiMediaCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public YingshiMediaCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YingshiMediaCenterView(Context context) {
		super(context);
	}



    public void setOnPlayingListener(PlayingListener listener){
        mPlayingListener = listener;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void setVideoManager(VideoManager videoManager) {
        // A null argument clears mYingshiVideoManager but leaves mPlayerVideoManager as it was.
        // The base class receives the argument in every case.
        if (videoManager != null && videoManager instanceof VideoManager) {
            mYingshiVideoManager = videoManager;
        } else if(videoManager != null && videoManager instanceof PlayerVideoManager){
            mPlayerVideoManager = (PlayerVideoManager)videoManager;
        } else {
            mYingshiVideoManager = null;
        }
        super.setVideoManager(videoManager);
    }

    @Override
    public void showError() {
        // When the flag is set and the player's error code matches one of the two codes, the
        // method returns early. No error is shown and no ad-end notification is sent.
        if (mPlayer != null && needIgnoreBuyError) {
            ErrorInfo errorInfo = mPlayer.getMediaError();
            if (errorInfo!=null&&( errorInfo.getCode() == ErrorCodes.DNA_UPS_ERR_201003007.getCode()||errorInfo.getCode() == ErrorCodes.MTOP_NoSupportedTrialResource.getCode())) {
                return;
            }
        }
        super.showError();
        // The ad-end notification follows the base error display, and only for a
        // YingshiVideoManager.
        if (this.mYingshiVideoManager instanceof YingshiVideoManager) {
            ((YingshiVideoManager)mYingshiVideoManager).notifyDetailAdEnd();
        }
    }

    public void setIgnoreBuyError(boolean ignoreBuyError) {
        this.needIgnoreBuyError = ignoreBuyError;
    }

    @Override
    public void onStateChange(int state) {
        Logger2.debug(TAG, "onStateChange state = "+state);
        super.onStateChange(state);
    }

    @Override
    protected void updateState(int state) {
        super.updateState(state);
        Logger2.debug(TAG, "updateState state = "+state);
        // STATE_PREPARED has no break: it fires onPlayPaused, then falls into default, clearing
        // mPlaying and firing onPlayStopped, as every state but STATE_PLAYING does (a pause
        // included). Only STATE_PLAYING marks playback as started.
        switch (state) {
            case MediaPlayerApi.STATE_PREPARED: {
                if(null != mPlayingListener){
                    mPlayingListener.onPlayPaused();
                }
            }
            default:
                mPlaying = false;
                if(null != mPlayingListener){
                    mPlayingListener.onPlayStopped();
                }
                break;
            case MediaPlayerApi.STATE_PLAYING:
                mPlaying = true;
                if(null != mPlayingListener){
                    mPlayingListener.onPlayStarted();
                }
        }
    }

    @Override
    public void showLoading(int type) {
        // The view's own loading indicator is skipped while the detail controller shows its video
        // loading layout.
        if( mYingshiVideoManager instanceof  YingshiVideoManager && mYingshiVideoManager!=null
                && ((YingshiVideoManager)mYingshiVideoManager).getDetailController() != null
                && ((YingshiVideoManager)mYingshiVideoManager).getDetailController().isVideoLoadingShown()) {
            // 已经播放了，不显示自己的loading
            Logger2.info(TAG, "");
        }  else {
            super.showLoading(type);
        }
    }

    @Override
    public void setPlayer(MediaCenterView2 player) {
        Logger2.d(TAG, "setPlayer ======= "+player);
        this.player = player;
        super.setPlayer(player);
    }

    /**
     * Nulls both this view's reference and the base mPlayer, so a later onDestroy detaches no
     * listeners.
     */
    public void clearPlayer() {
        this.player = null;
        this.mPlayer = null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The three listeners are detached only when a player came through setPlayer and was not
        // cleared since.
        if(this.player != null) {
            this.player.setOnVideoStateChangeListenerForMediaCenterView(null);
            this.player.setOnInfoExtendListener(null);
            this.player.setOnAdRemainTimeListenerForMediaCenterView(null);
        }
        // Drops the manager, so later showLoading and updateLoadingSpeed calls skip the detail
        // controller.
        mYingshiVideoManager = null;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // With a PlayerVideoManager set the listener is applied, and it may be applied a second
        // time below. With neither manager set, a non-null listener is dropped, while null always
        // passes through.
        if(mPlayerVideoManager != null){
            super.setOnClickListener(l);
        }
        if ( l == null || mYingshiVideoManager != null) {
            super.setOnClickListener(l);
        }
    }

    @Override
    protected void updateLoadingSpeed(double bytes, boolean milli) {
        super.updateLoadingSpeed(bytes, milli);

        // When milli is false the value is divided by 8 before the comparison, for example 4000
        // becomes 500.
        if (!milli) {
            bytes = bytes / 8.0;
        }

        // The default threshold is 350. In debug builds the system property debug.detail.speed_thr
        // can replace it, and an unparsable value keeps 350.
        int threshold = 350;
        if (BusinessConfig.debugEnabled) {
            String value = DeviceInfo.getSystemProperty("debug.detail.speed_thr");
            if (!TextUtils.isEmpty(value)) {
                try {
                    threshold = Integer.parseInt(value);
                } catch (Exception e){}
            }
            Logger2.d(TAG, "updateLoadingSpeed threshold=" + threshold + " speed=" + bytes);
        }

        // With milli true, a value of 400 reaches 350 and hides the overlay. With milli false,
        // 2000 becomes 250 and nothing changes.
        if (bytes >= threshold) {
            if (this.mYingshiVideoManager instanceof YingshiVideoManager && mYingshiVideoManager!=null && ((YingshiVideoManager)mYingshiVideoManager).getDetailController() != null) {
                Logger2.d(TAG, "updateLoadingSpeed showLoadingImage false");
                ((YingshiVideoManager)mYingshiVideoManager).getDetailController().setOverlayVisible(false, true);
            }
        }
        
    }
}
