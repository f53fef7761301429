package com.yunos.tv.player.media.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.utils.Logger2;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.AdMediaPlayer;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.CommonApi;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.error.ErrorCodeUtil;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorMsgProvider;
import com.yunos.tv.player.errorstore.PlayErrorStore;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnCommonEventListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.presenter.InteractionImpl;
import com.yunos.tv.player.retry.AdBlockStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.retry.RetryStrategy;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.BfAdMonitor;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * OTT播放器交互类。
 * <p>
 * 该类封装了OTT的界面，为客户端提供视频播放界面
 */
public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, INotifyListener, IAdActionListener, IAdStateChangeListener, IPreloadListener, IVideoListener,
        OnDefinitionChangedListener, OnVideoInfoListener, MediaPlayerApi.AdRemainTimeListener,
        MediaPlayerApi.AudioInfoListener, MediaPlayerApi.FirstFrameListener, AdPlayer.TsRequestCallback,
        MediaPlayerCore.BufferingUpdateListener, MediaPlayerCore.CompletionListener,
        MediaPlayerCore.PositionChangedListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener,
        MediaPlayerCore.InfoListener, MediaPlayerCore.PreparedListener, MediaPlayerCore.SeekCompleteListener,
        MediaPlayerCore.OnVideoSizeChangedListener, FullPlayerApi {
    private AdMediaPlayer mAdMediaPlayer;

    protected WeakViewHandler mHandler;

    // 播放器
    protected AdPlayer mVideo = null;

    // 错误相关
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected String mErrorMsg = "";
    protected String mErrorReason = "";
    protected ErrorInfo mMediaError = null;

    protected MediaPlayerCore.ErrorListener mOnErrorListener;

    protected AdBlockStrategy mAdStrategy;

    protected RetryStrategy mRetryStrategy;

    protected OnVideoInfoListener mOnVideoInfoListener;

    protected boolean mbPrepared = false;

    protected AdPlayerListener mAdPlayerListener = null;

    private PlayErrorStore mErrorDetector = null;

    private AliPlayerType mRetryPlayerType = null;

    private RetryCounter mRetryCounter;

    protected String mPageName;

    protected PlaybackInfo mPlaybackInfo;

    protected VideoInfoDetail mOttVideoInfo;

    protected FullPlayerApi.LoadingTimeoutListener mOverTimeListener;

    protected FullPlayerApi.PreparingTimeoutListener mOnPreparingTimeoutListener;

    PreloadManager mPreloadManager;

    private int mRegisterNumShowTime = -1;

    private int mLicenseNumShowTime = -1;

    private BfAdMonitor mBFAdMonitor;

    private RetryEventCallBack mRetryCallBack;

    /**
     * Replays setVideoInfo with the stored values. It is removed on retry so it cannot run
     * alongside the retried session.
     */
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", " waiting set video info");
            }
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };

    private VideoInfoChangeListener mVideoInfoChangeCallback = null;

    /**
     * Starts true, so retryPlay drops the ad and correctVideoSize applies the definition size.
     */
    private boolean isAdComplete = true;

    public static class StatusRefreshTask implements Runnable {

        private WeakReference<OTTVideoView> viewRef;

        public StatusRefreshTask(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        /**
         * Does nothing once the view has been collected.
         */
        @Override
        public void run() {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("OTTVideoView", "tsInfo refresh info mWeakOTTView : " + viewRef);
            }
            if (null != viewRef) {
                OTTVideoView view = viewRef.get();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("OTTVideoView", "tsInfo refresh info view : " + view);
                }
                if (view != null) {
                    view.showPlayerStatusHandler();
                }
            }
        }
    }

    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public WeakViewHandler(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        /**
         * Messages go to the view's dispatchMessage instead of handleMessage. They are dropped
         * once the view has been collected, and the weak reference keeps queued messages from
         * holding the view.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (null != viewRef && null != viewRef.get()) {
                viewRef.get().dispatchMessage(msg);
            } else if (SLog.isEnable()) {
                SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
            }
        }
    }

    @Override
    public boolean onError(ErrorInfo error) {
        if (OTTPlayer.getInstance().isDebug()) {
            showPlayerStatus();
        }
        if (error == null) {
            SLog.e("OTTVideoView", "onError error==null", new Throwable());
        }

        mMediaError = error;
        int code = error == null ? 0 : error.getCode();
        int extend = error == null ? 0 : error.getExtra();
        // 调试环境下，获取system properties设置的错误码和extra
        if (OTTPlayer.getInstance().isDebug()) {
            // The properties are only read in debug builds. The extra is only used when a code is
            // also set. A parse failure is swallowed, so if the code parses but the extra does
            // not, the new code is paired with the original extra.
            try {
                String tmp_code = SystemProUtils.getSystemProperties("debug.ottsdk.error_code");
                String tmp_extra = SystemProUtils.getSystemProperties("debug.ottsdk.error_extra");
                if (!TextUtils.isEmpty(tmp_code)) {
                    code = Integer.parseInt(tmp_code);
                    if (!TextUtils.isEmpty(tmp_extra)) {
                        extend = Integer.parseInt(tmp_extra);
                    }
                }
            } catch (Exception e) {
            }
        }
        mErrorReason = mMediaError == null ? "" : mMediaError.getErrorReason();

        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "onError code=" + code + " extra=" + extend);
        }
        // Both "need buy" codes are turned into MTOP_NoSupportedTrialResource, and the extra is
        // kept. From here on the error object, mErrorCode and the message all use the mapped code,
        // while mErrorReason above still comes from the original error.
        if(code == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_201003007.getCode()){
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "onError need buy, code=" + code);
            }
            error = ErrorInfoFactory.createErrorInfoWithCodes(error.getMediaType(),
                    error.getErrorType(), ErrorCodes.MTOP_NoSupportedTrialResource.getCode(), extend);
            code = ErrorCodes.MTOP_NoSupportedTrialResource.getCode();
        }
        mErrorCode = code;
        mErrorExtend = extend;
        if(error != null) {
            // The provider's message replaces the error's own message only when it is non-empty.
            mErrorMsg = ErrorMsgProvider.getErrorMsg(code, extend);
            if(!TextUtils.isEmpty(mErrorMsg)){
                error.setErrorMsg(mErrorMsg);
            }
        } else {
            mErrorMsg = "";
        }

        if (null != mRetryStrategy)
            mRetryStrategy.onPlayError(error);

        // 达到最大次数后改用系统播放器，否则计数
        if (extend == 15020) {
            final int occupyCount = CloudPlayerConfig.getInstance().getMaxOccupy();
            if (mRetryCounter.getTotalRetryCount() < occupyCount) {
                mRetryCounter.incrementTotalRetryCount();
            } else if (mRetryCounter.getTotalRetryCount() >= occupyCount) {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " set user player type ");
                }
                if (OTTPlayer.getInstance().getUserSettingCallback() != null) {
                    OTTPlayer.getInstance().getUserSettingCallback().setPayerType(PlayerType.SYSTEM);
                }
            }
        }

        // 打点
        if (mBFAdMonitor.hasAdSegments()) {
            mBFAdMonitor.onError(getCurrentPosition(), error);
        }

        // 有些错误不需要重试
        if (isNeedRetry(code, extend) || ErrorCodeUtil.isSystemPlayerSwitchCode(extend)) {
            final int retryTimes = mRetryCounter.getTryTimes();
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", "onError retryTimes=" + retryTimes);
            }
            if (mRetryCounter.canRetry()) {
                if (mVideo != null) {
                    mVideo.release();
                }

                // The queue is cleared before message 10006 is sent below, so the retry message
                // survives while anything left over from the failed session is dropped. Moving
                // this clearing after the send would cancel the retry.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                removeCallbacks(mWaitInitRunnable);
                InteractionImpl.getInstance().stop();

                //停止播放，需要取消广告播放
                if (null != TopAdDataManager.getInstance().getAdDnaPresenter()) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().stop();
                    TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
                }

                // For these codes the retry is marked to use the Core player type, but only when
                // the cloud config allows switching on error. Otherwise the player type is left
                // unchanged.
                if (code == 110000001
                        || code == 110000100
                        || code == 111001004
                        || code == 111000038
                        || code == 111001007) {
                    if (CloudPlayerConfig.getInstance().isSwitchDnaPlayerOnError()) {
                        if (SLog.isEnable()) {
                            SLog.i("OTTVideoView", "onError retry switch dna");
                        }
                        mRetryPlayerType = AliPlayerType.AliPlayerType_Core;
                    } else {
                        if (SLog.isEnable()) {
                            SLog.i("OTTVideoView", "onError retry should not switch dna");
                        }
                    }
                }

                int retryDelay = mRetryCounter.getRetryDelay();
                final int curPos = getCurrentPosition();
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", "retry retryDelay=" + retryDelay + " pos=" + curPos);
                }
                // The resume point only moves forward. For example, with a stored position of
                // 30000 and a current position of 45000, the retry resumes at 45000. With a
                // current position of 20000, or 0 when nothing played, it keeps 30000.
                if (mPlaybackInfo != null && curPos > 0 && curPos > mPlaybackInfo.getPosition()) {
                    mPlaybackInfo.putInt("position", curPos);
                }

                mHandler.sendEmptyMessageDelayed(10006, retryDelay);
                // The count is raised after scheduling, so the callback and the UT report both
                // receive the new attempt number.
                mRetryCounter.incrementTryTimes();

                if (null != mRetryCallBack) {
                    mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
                }
                OttUtManager.getInstance().retryTimes = mRetryCounter.getTryTimes();
                // Returning here skips the whole terminal path: the error listener is not called,
                // the state is not set to -1 and no error data is saved.
                return true;
            } else {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", "onError cannot retry");
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", "onError no need retry");
            }
        }
        
        OttUtManager.getInstance().onRequestTs(this, error);
        
        //保存数据
        if (error != null) {
            // The last error is stored as code and extra joined by an underscore. For example,
            // code 110000001 with extra 15020 gives "110000001_15020".
            saveData(error.getCode() + "_" + error.getExtra());
        }
        // 错误详情
        if (mErrorDetector == null) {
            mErrorDetector = new PlayErrorStore(getContext());
            mErrorDetector.saveBasicInfo(getMediaInfoAndPlayInfo());
        }
        if (error != null) {
            JSONObject errObject = new JSONObject();
            try {
                // These fields use the stored code and extra, which include the debug override and
                // the mapping. The message comes from the error object.
                errObject.put("err_code", mErrorCode);
                errObject.put("err_extend", mErrorExtend);
                errObject.put("err_msg", error.getErrorMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mErrorDetector.saveErrMsg(errObject.toString());
            mErrorDetector.saveM3u8Url(getCurrentPlayUrl());
        }

        // 停止播放
        stopPlayback(false, true);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // 发送错误消息
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(error);
        }
        // The state is set to -1 after mOnErrorListener runs, so the listener still sees the state
        // from before the error.
        setCurrentState(-1);

        //更新Ad广告状态
        if (mAdStrategy != null && code != ErrorCodes.DNA_UPS_ERR_201003007.getCode()) {
            mAdStrategy.setLastError(error);
        }

        // 通知外层listener
        if (null != mAdPlayerListener) {
            mAdPlayerListener.onError(code, mErrorMsg);
        }
        if (null != TopAdDataManager.getInstance().getAdDnaPresenter()) {
            TopAdDataManager.getInstance().getAdDnaPresenter().stop();
            TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
        }

        return true;
    }

    protected void saveData(String data) {
        try {
            if(Logger2.isLogEnabled()) {
                Logger2.d("OTTVideoView", "saveData serverData:" + data);
            }
            // commit() writes synchronously and overwrites the key, so only the most recent error
            // is kept. Any failure is only printed.
            SharedPreferences preference = OTTPlayer.getInstance().getAppContext().getSharedPreferences("ott_player_error_code", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=preference.edit();
            editor.putString("player_error_code", data);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 根据错误类型判断是否要进行错误重试
    private boolean isNeedRetry(int errorCode, int extraCode) {
        // Returns false for the listed no-retry codes. Code 100000400 and all unlisted codes defer
        // to mRetryCallBack when one is set. Without it, 100000400 retries only while
        // "err.play.retry.vv" is off, and unlisted codes always retry.
        boolean isNeedRetry = false;
        if (errorCode == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || errorCode == ErrorCodes.DNA_UPS_ERR_201003007.getCode()
                || errorCode == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()
                || errorCode == 201001000
                || errorCode == 201001001
                || errorCode == 201001002
                || errorCode == 201001004
                || errorCode == 201003003
                || errorCode == 201004001
                || errorCode == 201004005) {

        } else if (errorCode == 100000400) {
            if (null != mRetryCallBack) {
                isNeedRetry = mRetryCallBack.onNeedRetry(errorCode);
            } else {
                // Retrying this code is skipped when a retry would start a new VV.
                isNeedRetry = isNewVVOnRetry() ? false : true;
            }
        } else if (errorCode == ErrorCodes.INIT_PLAYER_ERROR.getCode()
                || (errorCode == 100000300 && extraCode == 30020)) {

        } else if (errorCode == 200028109 || errorCode == 200028110) {

        } else {
            if (null != mRetryCallBack) {
                isNeedRetry = mRetryCallBack.onNeedRetry(errorCode);
            } else {
                isNeedRetry = true;
            }
        }
        return isNeedRetry;
    }

    private boolean isNewVVOnRetry() {
        // Defaults to false when the config key is absent.
        return CloudPlayerConfig.getInstance().getBooleanConfig("err.play.retry.vv", "false");
    }

    private void retryPlay() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "retryPlay isAdComplete=" + isAdComplete());
        }
        // Does nothing without playback info. The ad is dropped once ads have completed, so a
        // retry does not replay it.
        if (null != mPlaybackInfo) {
            mbPrepared = false;
            if (isAdComplete()) {
                mPlaybackInfo.putBoolean("need_ad", false);
            }
            boolean isNewVV = isNewVVOnRetry();
            setVideoInfoEntrance(mPlaybackInfo, mPageName, isNewVV);
            start();
            if (null != mRetryCallBack && null != mRetryCounter) {
                mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
            }
        }
    }

    public TopAdDataManager getYkAdDataManager() {
        return TopAdDataManager.getInstance();
    }

    private int mVideoFrom;

    @Override
    public void onVideoInfoReady(OttVideoInfo videoInfo) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OTTVideoView", "onVideoInfoReady info=" + videoInfo);
        }
        // The info must be a VideoInfoDetail, or this cast throws.
        mOttVideoInfo = (VideoInfoDetail)videoInfo;

        if (mPreloadManager != null && videoInfo != null) {
            mPreloadManager.setTrailTime(videoInfo.getTailTime());
        }

        if (mOnVideoInfoListener != null)
            mOnVideoInfoListener.onVideoInfoReady(videoInfo);

        List<com.youku.ups.parser.WaterMarkInfo> waterMarkInfoList = mOttVideoInfo.getWatermarkInfoList();
        if (waterMarkInfoList != null && !waterMarkInfoList.isEmpty()) {
            for (com.youku.ups.parser.WaterMarkInfo tmp : waterMarkInfoList) {
                // Type 2 is the registration number and type 3 is the license number. Only the
                // first display entry's duration is used.
                if (tmp.type == 2) { // 注册号
                    if (tmp.displays != null && !tmp.displays.isEmpty()) {
                        mOttVideoInfo.registerNumShowDuration = tmp.getDisplayList().get(0).duration;
                        mOttVideoInfo.registerNum = tmp.text; // text
                        SLog.i("OTTVideoView", " register num show time: " + mRegisterNumShowTime + " text: " + mOttVideoInfo.registerNum);
                    }
                } else if (tmp.type == 3) {
                    if (tmp.displays != null && !tmp.displays.isEmpty()) {
                        mOttVideoInfo.licenseNumShowDuration = tmp.getDisplayList().get(0).duration;
                        mOttVideoInfo.licenseNum = tmp.text;
                        SLog.i("OTTVideoView", " license num show time: " + mLicenseNumShowTime);
                    }
                }
            }
        }

        // 广告这边设置 playinfo.
        if (SLog.isEnable())
            SLog.d("OTTVideoView", "onVideoInfoReady mAdPlayerListener=" + mAdPlayerListener);

        // The ad-side video info is filled only when both the ad listener and the ad media player
        // exist. The listener is still notified when that info is null or left unfilled.
        if (null != mAdPlayerListener && null != mAdMediaPlayer) {
            VideoInfo videoInfoForYk = mAdMediaPlayer.getVideoInfo();
            if (videoInfoForYk != null && videoInfo != null) {
                if (null != mOttVideoInfo.getVideoExtraInfo()) {
                    if (SLog.isEnable())
                        SLog.d("OTTVideoView", "onVideoInfoReady set VideoInfo.adInfo");
                    videoInfoForYk.adJson = mOttVideoInfo.getVideoExtraInfo().getAdJSONObject();
                    videoInfoForYk.bfDvdInfo = mOttVideoInfo.getVideoExtraInfo().getBfDVDInfo();
                    videoInfoForYk.videoTypes = mOttVideoInfo.getVideoTypes();
                    videoInfoForYk.videoFrom = String.valueOf(mVideoFrom);

                    try {
                        if (null != mPlaybackInfo) {
                            // A "belong" of "2" or "3" maps to "2", and any other non-null value,
                            // such as "5", maps to "1". A missing path throws, is logged, and
                            // leaves belong unchanged.
                            JSONObject adParams = (JSONObject)mPlaybackInfo.getSerializable("ad_video_params");
                            Object belongObj = adParams.getJSONObject("de").getJSONObject("systemInfo").get("belong");
                            if (SLog.isEnable()) {
                                SLog.d("OTTVideoView", "onVideoInfoReady E=" + belongObj);
                            }
                            if (null != belongObj) {
                                String belong = belongObj.toString();
                                if ("2".equals(belong) || "3".equals(belong)) {
                                    videoInfoForYk.belong = "2";
                                } else {
                                    videoInfoForYk.belong = "1";
                                }
                            }
                        }
                    } catch (Throwable e) {
                        SLog.w("OTTVideoView", "onVideoInfoReady: error get belong", e);
                    }

                    String tag = "";
                    try {
                        // The program id prefers the playback info over the video info. The A_/B_
                        // prefix only tags the log line.
                        if (null != mPlaybackInfo && !TextUtils.isEmpty(mPlaybackInfo.getProgramId())) {
                            videoInfoForYk.programId = mPlaybackInfo.getProgramId();
                            tag = "A_" + mPlaybackInfo.getProgramId();
                        } else if (!TextUtils.isEmpty(videoInfo.getProgramId())) {
                            videoInfoForYk.programId = videoInfo.getProgramId();
                            tag = "B_" + videoInfo.getProgramId();
                        }
                    } catch (Throwable throwable) {

                    }
                    if (mVideoFrom == 0) {
                        videoInfoForYk.tags = mOttVideoInfo.getTaotvTags();
                    }

                    videoInfoForYk.model = DeviceIdentity.getModel();
                    videoInfoForYk.ccode = OTTPlayer.getInstance().getCcode();

                    if (SLog.isEnable()) {
                        SLog.d("OTTVideoView", "onVideoInfoReady from=" + mVideoFrom + "; programid=" + videoInfoForYk.programId + "/" + tag + "; tags=" + videoInfoForYk.tags + "; model=" + videoInfoForYk.model + "; belong=" + videoInfoForYk.belong);
                    }

                    try {
                        //初始化广告监控对象
                        if (videoInfoForYk.adJson != null) {
                            // The ad JSON is parsed into AdvInfo through its string form. On
                            // failure, the monitor keeps whatever info it had before.
                            AdvInfo adInfo = JSONObject.parseObject(videoInfoForYk.adJson.toString(), AdvInfo.class);
                            mBFAdMonitor.setAdvInfo(adInfo);
                        }
                    } catch (Exception e) {
                        SLog.e("OTTVideoView", "onVideoInfoReady setBFAdInfo error!", e);
                    }

                }
            }

            mAdPlayerListener.onVideoInfoGetted(videoInfoForYk, null, 0);
        }

        //视频信息返回，上报
        OttUtManager.getInstance().updateVideoInfo(this,videoInfo);
    }

    /**
     * Returns the width and height of the matching definition, only after ads have completed. For
     * example, definition 3 with 1920x1080 gives {1920, 1080}. Returns null for a negative
     * definition, no match, or non-positive sizes. Scanning also stops at the first entry that is
     * not a DefinitionDetail.
     */
    private int[] correctVideoSize(int definition) {
        if (mOttVideoInfo != null && isAdComplete()) { //广告播放，不使用处理剪切后的视频宽高
            if (definition >= 0) {
                List<Definition> items = mOttVideoInfo.getDefinitions();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof DefinitionDetail) {
                        DefinitionDetail definitionItem = (DefinitionDetail) items.get(i);
                        if (OTTPlayer.getInstance().isDebug()) {
                            SLog.i("OTTVideoView", "correctVideoSize def=" + definition + "  definition: " + definitionItem.definition + " width=" + definitionItem.width + " height=" + definitionItem.height);
                        }
                        if (definitionItem.definition == definition) {
                            if (definitionItem.width > 0 && definitionItem.height > 0) {
                                if(SLog.isEnable()) {
                                    SLog.i("OTTVideoView", "correctVideoSize correctVideoSize definition.width : "+definitionItem.width+" ,definition.height: "+definitionItem.height);
                                }
                                return new int[]{definitionItem.width, definitionItem.height};
                            }
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }


    public void setVideoInfoChangeCallback(VideoInfoChangeListener callback) {
        this.mVideoInfoChangeCallback = callback;
    }

    @Override
    public OttVideoInfo getVideoInfo() {
        return mOttVideoInfo;
    }

    /**
     * 注册加载超时回调接口
     * @param listener 超时后的回调
     */
    @Override
    public void setOnLoadingOverTimeListener(FullPlayerApi.LoadingTimeoutListener listener) {
        mOverTimeListener = listener;
    }

    /**
     * 注册播放初始化超时回调接口
     * @param listener 播放初始化超时后的回调
     */
    @Override
    public void setOnPreparingTimeoutListener(FullPlayerApi.PreparingTimeoutListener listener) {
        mOnPreparingTimeoutListener = listener;
    }

    @Override
    public void setOnCommonEventListener(OnCommonEventListener listener) {
    }

    @Override
    public Object commonApi(int option, Object arg) {
        // 1: DNA首帧状态, 2: DNA播放器状态
        switch (option) {
            case 1: {
                return getDnaFirstFrameState();
            }
            case 2: {
                return getDnaPlayerState();
            }
            default: {
                return CommonApi.invalid();
            }
        }
    }

    @Override
    public void onTrailerChange(boolean isTrailer) {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " onTrailer change>>>: " + isTrailer);
        }
        if (null != mVideo && mVideo instanceof VideoViewImpl) {
            ((VideoViewImpl) mVideo).setUseStartTime(isTrailer);
        }
        if (null != mPreloadManager) {
            mPreloadManager.setSkipEnabled(isTrailer);
        }
    }
}
