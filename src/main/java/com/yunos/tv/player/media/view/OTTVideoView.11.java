package com.yunos.tv.player.media.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.model.VideoMeta;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.youku.ups.parser.WaterMarkDisplaySeg;
import com.youku.ups.parser.WaterMarkInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.impl.AliPlayerWrapper;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.media.listener.MediaPlayerWrapper;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import org.json.JSONObject;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback,
        VideoInfoChangeListener,
        IAdErrorListener, INotifyListener, IAdActionListener,IAdStateChangeListener,
        IPreloadListener,IVideoListener,OnDefinitionChangedListener, OnVideoInfoListener,
        MediaPlayerApi.AdRemainTimeListener,
        MediaPlayerApi.AudioInfoListener,
        MediaPlayerApi.FirstFrameListener,
        AdPlayer.TsRequestCallback,
        MediaPlayerCore.BufferingUpdateListener,
        MediaPlayerCore.CompletionListener,
        MediaPlayerCore.PositionChangedListener,
        MediaPlayerCore.ErrorListener,
        MediaPlayerCore.InfoExtendListener,
        MediaPlayerCore.InfoListener,
        MediaPlayerCore.PreparedListener,
        MediaPlayerCore.SeekCompleteListener,
        MediaPlayerCore.OnVideoSizeChangedListener,
        FullPlayerApi {

    protected WeakViewHandler mHandler;
    protected VideoInfoDetail mOttVideoInfo;
    protected AdPlayer mVideo = null;

    protected Handler mUiHandler = new Handler(android.os.Looper.getMainLooper());

    private int mRegisterNumShowTime = -1;
    private int mLicenseNumShowTime = -1;
    private RegisterLicenseNumView mRegisterLicenseNumView = null;

    /**
     * Holds the view through a weak reference so queued or delayed messages do not keep a detached
     * view alive. The implicit no-arg super constructor binds it to the Looper of the thread that
     * creates it.
     */
    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public WeakViewHandler(OTTVideoView mediaPlayer) {
            viewRef = new WeakReference<>(mediaPlayer);
        }

        /**
         * Overridden without calling super, so every message, including posted Runnables, goes to
         * the view's own dispatchMessage instead of the normal Handler path. Once the view has
         * been collected, messages are dropped with only a warning.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            } else {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
                }
            }
        }
    }

    private WaterMarkImageView mImgWaterMark;

    private void showWatermarkTime() {
        if (checkShowWaterEnable()) {
            // Cancels any pending 10010 before showing, so an earlier one cannot fire after this
            // display.
            mHandler.removeMessages(10010);
            showWatermarkUI();

            WaterMarkInfo waterMarkInfo = checkWaterMarkInfo();
            if (waterMarkInfo == null) {
                SLog.e("OTTVideoView", "showWatermarkTime waterMarkInfo is null");
                return;
            }
            if (waterMarkInfo.displaySegs == null || waterMarkInfo.displaySegs.size() <= 0) {
                SLog.e("OTTVideoView", "showWatermarkTime waterMarkInfo.displayDTOS is null");
                return;
            }
            // Only the first display segment is used. Any later segments are ignored.
            WaterMarkDisplaySeg displayDTOSSeg = waterMarkInfo.displaySegs.get(0);
            if (displayDTOSSeg == null) {
                SLog.e("OTTVideoView", "showWatermarkTime displayDTOSSeg == null");
                return;
            }
            // schedule the watermark to be dismissed after the segment's duration
            if (displayDTOSSeg.duration > 0) {
                // Cleared first so that at most one dismissal is pending, timed from the latest
                // call.
                mHandler.removeMessages(10011);
                mHandler.sendEmptyMessageDelayed(10011, displayDTOSSeg.duration);
            }
        }
    }

    private void showWatermarkUI() {
        // View changes must run on the main thread. The call runs inline when already there and is
        // posted otherwise.
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            showWaterMarkOnUI();
        } else {
            mUiHandler.post(new Runnable() {
                public void run() {
                    showWaterMarkOnUI();
                }
            });
        }
    }

    /**
     * Returns the first non-null entry in list order that matches all four conditions, including a
     * non-empty URL. It returns null when the video info is not a YoukuVideoInfo, when any link in
     * the meta chain is null, or when nothing matches.
     */
    private WaterMarkInfo checkWaterMarkInfo() {
        List<WaterMarkInfo> waterMarkInfoList = null;
        if (mOttVideoInfo != null && mOttVideoInfo instanceof YoukuVideoInfo) {
            VideoMeta videoMeta = ((YoukuVideoInfo)mOttVideoInfo).getVideoMeta();
            if (videoMeta != null && videoMeta.getMetaInfo() != null
                    && videoMeta.getMetaInfo().getWaterMarkInfos() != null) {
                waterMarkInfoList = videoMeta.getMetaInfo()
                        .getWaterMarkInfos();
            }
        }
        if (waterMarkInfoList == null || waterMarkInfoList.size() <= 0) {
            SLog.e("OTTVideoView", "checkWaterMarkInfo watermark is null");
            return null;
        }

        for (WaterMarkInfo markinfo : waterMarkInfoList) {
            if(markinfo != null) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.e("OTTVideoView", "checkWaterMarkInfo watermark markInfo.displayMode : "
                            + markinfo.displayMode + " ,markInfo.rsType: " + markinfo.rsType +
                            " , markInfo.type : " + markinfo.type + " ,url : " + markinfo.url);
                }
                if(markinfo.displayMode == 0 &&
                        markinfo.rsType == 0 &&
                        markinfo.type == 10 &&
                        !TextUtils.isEmpty(markinfo.url)) {
                    return markinfo;
                }
            }
        }
        return null;
    }

    private void showWaterMarkOnUI(){
        if(checkShowWaterEnable()) {
            WaterMarkInfo waterMarkInfo = checkWaterMarkInfo();
            if(waterMarkInfo == null) {
                SLog.e("OTTVideoView", "showWaterMarkOnUI watermark is null");
                return ;
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.e("OTTVideoView", "showWaterMarkOnUI mImgWaterMark : " + mImgWaterMark);
            }
            if(mImgWaterMark == null) {
                // Created lazily and kept invisible and non-focusable, so it never takes key focus
                // from the player.
                mImgWaterMark = new WaterMarkImageView(getContext());
                mImgWaterMark.setVisibility(INVISIBLE);
                mImgWaterMark.setFocusable(false);
                LayoutParams lp = mImgWaterMark.getParams(isFullScreen(), isVideoFloat(), waterMarkInfo);
                if(lp == null) {
                    // Discarded so that the next call tries to create and add it again.
                    mImgWaterMark = null;
                    SLog.e("OTTVideoView", "showWaterMarkOnUI lp is null");
                    return ;
                }else{
                    addView(mImgWaterMark,lp);
                }
            }else {
                // Params are recomputed on every call to follow full-screen and float changes. A
                // null result keeps the previous layout.
                LayoutParams lp = mImgWaterMark.getParams(isFullScreen(), isVideoFloat(), waterMarkInfo);
                if (lp != null) {
                    mImgWaterMark.setLayoutParams(lp);
                    mImgWaterMark.invalidate();
                }
            }
            // The image is reloaded on every call, even when the view already exists.
            mImgWaterMark.loadImage(waterMarkInfo.url);
            return ;
        }
    }

    /**
     * The weak reference lets a queued refresh run after the view is gone without keeping it
     * alive. In that case it does nothing.
     */
    public static class StatusRefreshTask implements Runnable {
        private WeakReference<OTTVideoView> mWeakOTTView;

        public StatusRefreshTask(OTTVideoView ottVideoView) {
            mWeakOTTView = new WeakReference<OTTVideoView>(ottVideoView);
        }

        @Override
        public void run() {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("OTTVideoView", "tsInfo refresh info mWeakOTTView : " + mWeakOTTView);
            }
            if (mWeakOTTView != null) {
                OTTVideoView videoView = mWeakOTTView.get();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("OTTVideoView", "tsInfo refresh info view : " + videoView);
                }
                if (videoView != null) {
                    videoView.showPlayerStatusHandler();
                }
            }
        }
    }

    private void showRegisterNum(final String message){
        // The same main-thread rule as showWatermarkUI applies here.
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            showRegisterNumOnUI(message);
        } else {
            mUiHandler.post(new Runnable() {
                public void run() {
                    showRegisterNumOnUI(message);
                }
            });
        }
    }

    private void showRegisterNumOnUI(String msg){
        // Suppressed while an ad is playing. The show time stays -1 unless it is assigned
        // elsewhere.
        if(mRegisterLicenseNumView != null && !isAdPlaying()) {
            mRegisterLicenseNumView.showRegisterNum(msg, mRegisterNumShowTime);
        }
    }

    /**
     * Unlike showRegisterNum, this does not switch threads, so it must be called on the main
     * thread.
     */
    private void showLicenseNum(String msg){
        if(mRegisterLicenseNumView != null && !isAdPlaying()) {
            mRegisterLicenseNumView.showLicenseNum(msg, mLicenseNumShowTime);
        }
    }

    private void hideTvLicenseNum(){
        if(mRegisterLicenseNumView != null){
            mRegisterLicenseNumView.hideLicenseNum();
        }
    }

    private void hideRegisterNum(){
        if(mRegisterLicenseNumView != null){
            mRegisterLicenseNumView.hideRegisterNum();
        }
    }

    public void setPlayMethod(String playMethod){
        VpmLogManager.getInstance().setPlayMethod(playMethod);
    }

    private RetryEventCallBack mRetryCallBack;
    public void setRetryEventCallBack(RetryEventCallBack callback){
        mRetryCallBack = callback;
    }
    public int getDnaPlayerState() {
        // A preload player, when present, takes precedence over the current video's core. The
        // method returns -1 when neither is an AliPlayerWrapper.
        AliPlayerWrapper wrapper = MediaPreloadManager.getInstance().getPreloadPlayer();
        if (wrapper != null) {
            return wrapper.getState2();
        } else if (mVideo instanceof VideoViewImpl) {
            MediaPlayerWrapper mediaPlayerWrapper = ((VideoViewImpl) mVideo).getPlayerWrapper();
            if (mediaPlayerWrapper != null) {
                MediaPlayerCore core = mediaPlayerWrapper.getPlayerCoreImpl();
                if ((core instanceof AliPlayerWrapper)) {
                    return ((AliPlayerWrapper) core).getState2();
                }
            }
        }
        return -1;
    }

    public boolean getDnaFirstFrameState() {
        AliPlayerWrapper wrapper = MediaPreloadManager.getInstance().getPreloadPlayer();
        AliPlayer player = null;
        if (wrapper != null) {
            player = wrapper.getAliPlayer();
        }
        // This lookup runs after the preload player is checked and overrides it. Here the current
        // player's core wins, which is the reverse of the order used in getDnaPlayerState and
        // getPlayTimeInfo.
        if (mVideo instanceof VideoViewImpl) {
            MediaPlayerWrapper mediaPlayerWrapper = ((VideoViewImpl) mVideo).getPlayerWrapper();
            if (mediaPlayerWrapper != null) {
                MediaPlayerCore core = mediaPlayerWrapper.getPlayerCoreImpl();
                if ((core instanceof AliPlayerWrapper)) {
                    player = ((AliPlayerWrapper) core).getAliPlayer();
                }
            }
        }
        return (player != null) ? player.getFirstFrameState() : false;
    }

    public String getCurrentStreamType() {
        // Returns "" rather than null when the video is not a VideoViewImpl.
        return mVideo instanceof VideoViewImpl ?
            ((VideoViewImpl) mVideo).getStreamType() : "";
    }

    public Definition getCurrDefinitionObj() {
        return mVideo instanceof VideoViewImpl ?
        ((VideoViewImpl) mVideo).getDefinition() : null;
    }

    public Map<String, String> getPlayTimeInfo() {
        AliPlayerWrapper wrapper = (MediaPreloadManager.getInstance().getPreloadPlayer() != null) ?
            MediaPreloadManager.getInstance().getPreloadPlayer() : null;
        // The current core is consulted only when no preload player exists. The method returns
        // null when neither is available.
        if (wrapper == null && mVideo instanceof VideoViewImpl) {
            MediaPlayerWrapper mediaPlayerWrapper = ((VideoViewImpl) mVideo).getPlayerWrapper();
            if (mediaPlayerWrapper != null) {
                MediaPlayerCore core = mediaPlayerWrapper.getPlayerCoreImpl();
                if ((core instanceof AliPlayerWrapper)) {
                    wrapper = (AliPlayerWrapper) core;
                }
            }
        }
        return (wrapper != null) ? wrapper.getFirstFrameInfo() : null;
    }

    /**
     * Forwards the flag to setSilent. It has no effect until mVideo is set.
     */
    public void setSeeTaMode(boolean flag) {
        if (null != mVideo) {
            mVideo.setSilent(flag);
        }
    }

    /**
     * Returns "" when the current definition is not a DefinitionDetail, but returns null when the
     * URL is empty, no ts info is found, or the ts URL is not a String. Callers must handle both.
     */
    @Override
    public String getFastPlayJsonStr(int position) {
        String jsonStr = null;
        Definition tmpDef = getCurrDefinitionObj();
        // A null definition also fails this check, so the null branch below is never reached.
        if (!(tmpDef instanceof DefinitionDetail)) {
            return "";
        }
        DefinitionDetail definition = (DefinitionDetail) tmpDef;
        if (definition != null) {
            String m3u8Url = definition.isH265 ?
                definition.getH265Url() : definition.getUrl();
            Log.i("OTTVideoView", "fakeM3u8 saveLastPlayPosition definition isH265:" + definition.isH265 + " m3u8Url:" + m3u8Url);
            if (!TextUtils.isEmpty(m3u8Url)) {
                JSONObject tsInfo = null;
                if (UtPublicInfo.getInstance().isPcdn) {
                    int type = AliPlayerP2p.VideoType.VOD.getValue();
                    // The lookup key is the position and the m3u8 URL joined by an underscore. For
                    // example, position 120 gives "120_" followed by the URL. An empty result
                    // means no ts entry is known for that position.
                    String tsItemString = P2pManager.getInstance().get(type, "cur-ts-idx", position + "_" + m3u8Url, "");
                    if (TextUtils.isEmpty(tsItemString)) {
                        if (SLog.isEnable()) {
                            SLog.w("OTTVideoView", "fakeM3u8 pcdn get pcdn tsUrl failed! ");
                        }
                    } else {
                        try {
                            tsInfo = new JSONObject();
                            tsInfo.put("url", tsItemString);
                            tsInfo.put("tsPosition", position);
                        }catch (Exception e) {
                            SLog.e("OTTVideoView", "fakeM3u8 pcdn get tsId error!", e);
                        }
                    }
                } else {
                    // Without PCDN, the ts info comes from the local m3u8 proxy client instead of
                    // the P2P manager.
                    tsInfo = PlayerProxyClient.getPlayerProxyClient().getTsInfoImmed(
                            m3u8Url, position);
                }
                Log.i("OTTVideoView", "saveLastPlayPosition tsInfo:" + tsInfo);
                if (tsInfo != null) {
                    try {
                        // 从url 获取当前的tsIdx
                        Object tsUrl = tsInfo.get("url");
                        // A ts info without a String "url" produces no JSON. The method then
                        // returns null.
                        if (tsUrl instanceof String) {
                            int tsIdx = MediaPreloadManager.getTsIdFromUri((String) tsUrl);
                            tsInfo.put("tid", tsIdx);
                            tsInfo.put("m3u8", m3u8Url);
                            tsInfo.put("def", definition.definition + "");
                            // Wall-clock milliseconds at the moment of saving, not playback time.
                            tsInfo.put("saveTime", System.currentTimeMillis());
                            tsInfo.put("streamType", definition.isH265 ?
                                    definition.h265StreamType : definition.h264StreamType);
                            // Only drmType 2 and 4 get named values. Every other value, including
                            // 0, is stored as "default".
                            switch (definition.drmType) {
                                case 2:
                                    tsInfo.put("drmType", "copyrightDRM");
                                    break;
                                case 4:
                                    tsInfo.put("drmType", "chinaDRM");
                                    break;
                                default:
                                    tsInfo.put("drmType", "default");
                            }
                            // Width and height are stored as strings, not numbers.
                            tsInfo.put("w", "" + definition.width);
                            tsInfo.put("h", "" + definition.height);
                            jsonStr = tsInfo.toString();
                        }
                    } catch (Exception e) {
                        Log.w("OTTVideoView", "fakeM3u8 get tsId error!", e);
                    }
                }
            }
        } else {
            Log.w("OTTVideoView", "fakeM3u8 saveLastPlayPosition definition null!");
        }

        return jsonStr;
    }
}
