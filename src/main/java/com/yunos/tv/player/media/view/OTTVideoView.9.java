package com.yunos.tv.player.media.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.listener.OnVideoVipLimitedListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.PlaylistManager;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.ut.vpm.VideoQualityUtils;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 视频播放控件
 * 此控件负责初始化播放器及播放广告的widget
 *
 */
public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener, IAdErrorListener,
        INotifyListener, IAdActionListener, IAdStateChangeListener, IPreloadListener, IVideoListener,
        OnDefinitionChangedListener, OnVideoInfoListener, MediaPlayerApi.AdRemainTimeListener, MediaPlayerApi.AudioInfoListener,
        MediaPlayerApi.FirstFrameListener ,AdPlayer.TsRequestCallback, MediaPlayerCore.BufferingUpdateListener, MediaPlayerCore.CompletionListener,
        MediaPlayerCore.PositionChangedListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener, MediaPlayerCore.InfoListener,
        MediaPlayerCore.PreparedListener, MediaPlayerCore.SeekCompleteListener, MediaPlayerCore.OnVideoSizeChangedListener , FullPlayerApi{

    protected OnDefinitionChangedListener mDefinitionChangedListenter;
    /**
     * 播放状态刷新,主线程消息机制
     */
    protected WeakViewHandler mHandler;
    protected OnVideoInfoListener mOnVideoInfoListener;
    protected VideoInfoDetail mOttVideoInfo;
    PreloadManager mPreloadManager;
    protected AdPlayer mVideo = null;
    protected int mVideoViewPosition = 0;
    protected int mFullWidth = 0;
    protected int mFullHeight = 0;
    protected int mCurrentWidth = 0;
    protected int mCurrentHeight = 0;
    protected int mCurrentDefinition = -1;
    protected AdPlayerListener mAdPlayerListener = null;//广告播放监听器
    private boolean mIsVideoFloat = false;//是否小窗播放
    private float mSpeed = -1;
    private RegisterLicenseNumView mRegisterLicenseNumView = null;
    private int mSetDimensionSequenceId = 0;
    private boolean mNeedBlackSurface = false;//是否需要黑色的surface,默认不需要
    private PlaylistManager mCarouselPlayProxy = null;//代理
    protected FullScreenChangedListener mFullScreenChangedListener = null;
    protected boolean mIsFullScreen = false;//是否全屏.默认是小屏;
    protected long mFullScreenPlayStart = 0;
    protected long mFullScreenPlayTime = 0;// 全屏广告播放时长
    private int mVideoViewBgColor = Color.BLACK;//视频播放控件背景颜色
    private int mVideoViewBgId = 0;//视频播放控件背景id
    private Boolean mNeedConfigSurfaceBlack = null;
    private int mLastViewWidth = 0;
    private int mLastViewHeight = 0;
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;
    protected int mDimenMode = 0;
    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;
        public WeakViewHandler(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }
        /**
         * Every message, including posted Runnables, is handed to the view rather than handled
         * here. Once the view is collected, messages are only logged and dropped. The weak
         * reference keeps queued messages from holding the view alive.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if(viewRef != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            } else {
                if(SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
                }
            }
        }
    }
    public static class StatusRefreshTask implements Runnable {
        private WeakReference<OTTVideoView> viewRef;
        public StatusRefreshTask(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        /**
         * Does nothing once the view has been collected, so a late-posted task cannot revive a
         * detached view.
         */
        @Override
        public void run() {
            if(OTTPlayer.getInstance().isDebug()){
                SLog.d("OTTVideoView", "tsInfo refresh info mWeakOTTView : "+ viewRef);
            }
            if(viewRef != null){
                OTTVideoView OTTVideoView = viewRef.get();
                if(OTTPlayer.getInstance().isDebug()) {
                    SLog.d("OTTVideoView", "tsInfo refresh info view : " + OTTVideoView);
                }
                if(OTTVideoView != null){
                    OTTVideoView.showPlayerStatusHandler();
                }
            }
        }
    }
    @Override
    public void appendPlayList(final List<PlaybackInfo> list) {
        // The playlist manager is created on first use by either method and then shared, so the
        // listener and the list end up on one instance.
        if(!carouselIsValid()) {
            mCarouselPlayProxy = new PlaylistManager(this);
            mCarouselPlayProxy.appendPlayList(list);
        }else {
            mCarouselPlayProxy.appendPlayList(list);
        }
    }


    @Override
    public void setPlayItemChangedListener(PlayItemChangedListener listener) {
        if(!carouselIsValid()) {
            mCarouselPlayProxy = new PlaylistManager(this);
            mCarouselPlayProxy.setItemChangedListener(listener);
        }else{
            mCarouselPlayProxy.setItemChangedListener(listener);
        }
    }

    private boolean carouselIsValid(){
        return mCarouselPlayProxy != null;
    }


    @Override
    public void setFullScreenChangedListener(FullScreenChangedListener listener){
        this.mFullScreenChangedListener = listener;
    }
    public boolean isFullScreen(){
        return mIsFullScreen;
    }

    /**
     * mVideo must already exist. Looping is switched on only in full screen. The flag is also
     * copied into process-wide statics and the proxy client. It should be set before
     * fullScreen(...) or unFullScreen(), since those read mIsFullScreen.
     */
    @Override
    public void setIsFullScreen(boolean isFullScreen){
        SLog.d("OTTVideoView", "setIsFullScreen " + isFullScreen);
        mIsFullScreen = isFullScreen;
        mVideo.setLooping(mIsFullScreen);
        DeviceIdentity.fullScreen = isFullScreen;
        UtPublicInfo.getInstance().isFullScreen = mIsFullScreen;
        PlayerProxyClient.getPlayerProxyClient().setFullScreenStatus(isFullScreen);
        showWaterMark();//通知播放下水印
    }

    public void setVideoViewPosition(int position) {
        mVideoViewPosition = position;
    }

    public void fullScreen() {
    }

    @Override
    public void fullScreen(ViewGroup viewGroup, int width, int height) {
        // The full size is stored before recalculating, because the full-screen branch falls back
        // to it.
        mFullWidth = width;
        mFullHeight = height;
        setDimensionByDimenMode();
        if (mAdPlayerListener != null){
            mAdPlayerListener.onPlayerSizeChange(true,-1,-1);
        }
        OttUtManager.getInstance().updateWindowState(mIsFullScreen,mIsVideoFloat);
        if(mOttVideoInfo != null){
            if(mRegisterLicenseNumView != null){
                mRegisterLicenseNumView.updateTextSizes();
            }
        }
    }

    @Override
    public void unFullScreen() {
        if (mAdPlayerListener != null){
            mAdPlayerListener.onPlayerSizeChange(false,-1,-1);
        }
        // Order matters: add the current stretch, publish the total, then zero it. Resetting first
        // would publish 0.
        if (isAdPlaying()) {// 离开全屏播放，则更新停留时间
            updateFullScreenPlayTime();
            setFullScreenPlayTime();
            resetFullScreenPlayTime();
        }
        OttUtManager.getInstance().updateWindowState(mIsFullScreen,mIsVideoFloat);
        if(mOttVideoInfo != null){
            if(mRegisterLicenseNumView != null){
                mRegisterLicenseNumView.updateTextSizes();
            }
        }
    }

    protected void setFullScreenPlayTime() {
        DeviceIdentity.fullScreenPlayTime = mFullScreenPlayTime;
    }

    /**
     * A start time of 0 means no full-screen ad stretch has been recorded, so nothing is added.
     */
    protected void updateFullScreenPlayTime() {
        if(mFullScreenPlayStart > 0){
            mFullScreenPlayTime += System.currentTimeMillis() - mFullScreenPlayStart;
        }
    }

    /**
     * 重置全屏播放时间
     */
    private void resetFullScreenPlayTime() {
        mFullScreenPlayTime = 0;
    }

    /**
     * 设置视频播放控件背景颜色
     */
    public void setVideoViewBackgrounodColor(int color){
        mVideoViewBgColor = color;
    }
    public void setVideoViewBgId(int id){
        mVideoViewBgId = id;
    }

    public void clearVideoViewBg(){
    }
    public void setVideoViewBg(){
    }
    /**
     * 设置视频播放器surfaceview背景色为黑色
     */
    public void setSurfaceBlack() {
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceBlack");
        }
        if(getSurfaceView() != null && needSurfaceBlack()) {
            if(SLog.isEnable()) {
                SLog.i("OTTVideoView", " set surface black");
            }
            getSurfaceView().setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Precedence: the debug property "true"/"false" (any case) decides first, and other values are
     * ignored. Then a forced mNeedBlackSurface always gives true. Otherwise the cloud setting is
     * read once and cached, so later config changes are not seen by this view.
     */
    private boolean needSurfaceBlack() {
        boolean ret = true;
        String surfaceBlack = DebugConfig.getProperty("debug.ottsdk.surface_black");
        if (!TextUtils.isEmpty(surfaceBlack)) {
            if ("true".equalsIgnoreCase(surfaceBlack)) {
                return true;
            } else if ("false".equalsIgnoreCase(surfaceBlack)) {
                return false;
            }
        }
        if (!mNeedBlackSurface){// 未强制要求黑色时,由云端配置决定并缓存结果
            if(mNeedConfigSurfaceBlack == null) {
                ret = !CloudPlayerConfig.getInstance().isDisableSurfaceBlack();
                mNeedConfigSurfaceBlack = new Boolean(ret);
            }
            ret = mNeedConfigSurfaceBlack.booleanValue();
        }
        return ret;
    }

    public void setSurfaceTransparent() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceTransparent");
        }
        // A queued 10008 would repeat this call later, so it is removed first.
        if (mHandler != null) {
            mHandler.removeMessages(10008);
        }
        // Uses the same gate as setSurfaceBlack, so transparency only undoes a black background
        // that this class could have set.
        if(getSurfaceView() != null && needSurfaceBlack()) {
            getSurfaceView().setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Clears the black surface right away only when there is no delay and the call is on the main
     * thread. Any other case goes through message 10008, and an earlier pending one is dropped, so
     * only the latest request fires.
     */
    private void postOnFirstFrame() {
        int delay = CloudPlayerConfig.getInstance().getClearBlackDelay() ;
        if (delay <= 0 && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setSurfaceTransparent();
        } else {
            if (mHandler != null) {
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView", "postOnFirstFrame MSG_SET_SURFACE_TRANSPARENT");
                }
                mHandler.removeMessages(10008);
                mHandler.sendEmptyMessageDelayed(10008, delay);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "onMeasure in isFullScreen=" + isFullScreen() + " ,widthMeasureSpec: " + widthMeasureSpec + " ,heightMeasureSpec : " + heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "onLayout in changed : " + changed + " ,left : " + left + " ,top:" + top + " ,right:" + right + " ,bottom:" + bottom);
        }
        // A failing child layout is logged and swallowed so that the size tracking below still
        // runs.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            if(SLog.isEnable()) {
                SLog.w("OTTVideoView", "super.onLayout failed");
            }
        }
        int w = getWidth();
        int h = getHeight();
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "onLayout width=" + w + " height=" + h);
        }
        // Recalculates only for a real and changed size. The last size is stored even when it is
        // 0, so the first nonzero layout after that triggers a recalculation.
        if(w > 0 && h > 0 && (w != mLastViewWidth || h != mLastViewHeight)) {
            setDimensionByDimenMode();
        }
        mLastViewWidth = w;
        mLastViewHeight = h;
    }

    public void setUnfullscreenFixedSize(int unFullWidth, int unFullHeight){
        this.mFixedWidth = unFullWidth;
         this.mFixedHeight = unFullHeight;
    }

    @Override
    public void setDimensionMode(int mode) {
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "setDimensionMode " + mode);
        }
        // Recalculates only when the mode actually changes.
        if(mode != mDimenMode) {
            mDimenMode = mode;
            setDimensionByDimenMode();
        }
    }

    protected void setDimensionByDimenMode() {
        int vWidth = getVideoWidth();
        int vHeight = getVideoHeight();

        if(SLog.isEnable() && DebugConfig.isDebugEnabled()) {
            SLog.d("OTTVideoView", "setDimensionByDimenMode() videoWidth=" + vWidth + " videoHeight=" + vHeight
                    + SLog.getStackTraceString(new Exception()));
        }
        // When the player has no size yet, the last known mCurrentWidth/mCurrentHeight are reused,
        // so a relayout does not lose the aspect.
        if((vWidth <= 0 || vHeight <= 0) && mCurrentWidth > 0 && mCurrentHeight > 0) {
            vWidth = mCurrentWidth;
            vHeight = mCurrentHeight;
        }

        setDimensionByDimenMode(vWidth, vHeight);
    }

    private void setDimensionByDimenMode(int vWidth, int vHeight) {
        if(mVideo != null) {
            // Counts every recalculation while a player exists. In this class it only appears in
            // log lines.
            mSetDimensionSequenceId++;
            // In small-window mode, a fixed size set through setUnfullscreenFixedSize wins over
            // every dimension mode and over the video size.
            if(!isFullScreen() && mFixedWidth > 0 && mFixedHeight > 0){
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView", "setDimensionByDimenMode unFullscreen mFixedWidth=" + mFixedWidth
                            + " mFixedHeight=" + mFixedHeight + ", setDimensionSequenceId:" + mSetDimensionSequenceId);
                }
                setDimension(mFixedWidth, mFixedHeight);
            }else{
                int layoutWidth = getWidth();
                int layoutHeight = getHeight();
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView", "setDimensionByDimenMode vWidth=" + vWidth + " vHeight=" + vHeight
                            + " layoutWidth=" + layoutWidth + " layoutHeight=" + layoutHeight + ", setDimensionSequenceId:" + mSetDimensionSequenceId);
                }
                if (isFullScreen()) {
                    // In full screen, the stored full size is a lower bound. A layout that has not
                    // grown yet is replaced by it, and a missing video size falls back to the same
                    // full size.
                    if (layoutWidth < mFullWidth || layoutHeight < mFullHeight) {
                        layoutWidth = mFullWidth;
                        layoutHeight = mFullHeight;
                        if(SLog.isEnable()) {
                            SLog.w("OTTVideoView", "setDimensionByDimenMode layout size < FullSize, use default(" + layoutWidth
                                    + "," + layoutHeight + ")");
                        }
                    }
                    if (vWidth <= 0 || vHeight <= 0) {
                        vWidth = mFullWidth;
                        vHeight = mFullHeight;
                        if(SLog.isEnable()) {
                            SLog.w("OTTVideoView", "setDimensionByDimenMode video size==0, use default(" + vWidth + ","
                                    + vHeight + ")");
                        }
                    }
                }
                if(vWidth > 0 && vHeight > 0 && layoutWidth > 0 && layoutHeight > 0) {
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "setDimensionByDimenMode mDimenMode=" + mDimenMode + " isFullscreen=" + isFullScreen());
                    }
                    // Mode 0 keeps the video's own aspect. Mode 2 forces 16:9 and mode 3 forces
                    // 4:3. Any other nonzero mode uses the layout size as the aspect, so the
                    // picture fills the whole view.
                    if(mDimenMode != 0) {
                        if(mDimenMode == 2){
                            vWidth = 16;
                            vHeight = 9;
                        }else if(mDimenMode == 3){
                            vWidth = 4;
                            vHeight = 3;
                        }else{
                            vWidth = layoutWidth;
                            vHeight = layoutHeight;
                        }
                    }
                    // 计算画面尺寸
                    int[] size = getLargestSizeByProportion(layoutWidth, layoutHeight, vWidth, vHeight);

                    int newWidth = size[0];
                    int newHeight = size[1];
                    // A rounded-down result can reach 0 for tiny layouts, so the code falls back
                    // to stretching over the whole layout.
                    if(newWidth <= 0 || newHeight <= 0) {
                        newWidth = layoutWidth;
                        newHeight = layoutHeight;
                    }
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView","setDimensionByDimenMode layout size(" + layoutWidth + "," + layoutHeight
                                + "),video(" + newWidth + "," + newHeight + "),pw:" + vWidth + ",ph:" + vHeight
                                + ",size:" + size[0] + "," + size[1]);
                    }
                    setDimension(newWidth, newHeight);
                } else {
                    if(SLog.isEnable()) {
                        SLog.w("OTTVideoView", "setDimensionByDimenMode size < 0");
                    }
                }
            }
        }
    }

    /**
     * Fits a pw:ph picture inside width x height, touching one side. pw and ph must be positive
     * (the caller checks this at 407), or the divisions fail.
     */
    private int[] getLargestSizeByProportion(int width, int height,
                                             int pw, int ph) {
        int newW, newH;
        if (CloudPlayerConfig.getInstance().isGetSizeOld()) {
            // Exact fit. For example, layout 1920x1080 with pw:ph 4:3 gives 5760 > 4320, so the
            // result is 1440x1080.
            if (width * ph > height * pw) { // 宽长,需要缩减
                newW = (int) ((long) (height * pw) / ph);
                newH = height;
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView","getLargestSizeByProportion0 = [" + width + "], height = ["
                            + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "size0 = 【" +
                            newW + "] newH = 【" + newH + "】");
                }
            } else {//高比较宽,高需要缩减
                newH = (int) ((long) (width * ph) / pw);
                newW = width;
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView","getLargestSizeByProportion1 = [" + width + "], height = ["
                            + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "size0 = 【" +
                            newW + "] newH = 【" + newH + "】");
                }
            }
        } else {

            // When the source is wider than 4:3, both sides are floored to whole 16:9 steps
            // (height to a multiple of 9, width to a multiple of 16). For example, 1920x1080 with
            // 16:9 takes the else branch (17280 is not greater than 17280) and stays 1920x1080.
            // Note that height / 9 is integer division before the float cast.
            if ((pw * 1.0f / ph) > (4.0 / 3)) {//宽比较大，按照16：9比例进行调整
                if (width * ph > height * pw) { // 宽长,需要缩减
                    newH = (int) (float) (height / 9) * 9;
                    newW = (int) (height * pw * 1.0f / ph / 16) * 16;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion2 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                } else {//高比较宽,高需要缩减
                    newW = (int) (float) (width / 16) * 16;
                    newH = (int) (width * ph * 1.0f / pw / 9) * 9;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion3 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                }
            } else {//按照4：3比例进行调整
                // Exactly 4:3 and narrower sources snap to multiples of 3 (height) and 4 (width).
                // For example, 1920x1080 with 4:3 gives newH 1080 and newW (int)(1440/4)*4 = 1440,
                // which is pillarboxed.
                if (width * ph > height * pw) { // 宽长,需要缩减
                    newH = (int) (float) (height / 3) * 3;
                    newW = (int) (height * pw * 1.0f / ph / 4) * 4;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion4 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                } else {//高比较宽,高需要缩减
                    newW = (int) (float) (width / 4) * 4;
                    newH = (int) (width * ph * 1.0f / pw / 3) * 3;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion5 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                }

            }
        }

        return new int[]{newW, newH};
    }

    /**
     * These getters return mVideo's ad fields under the names shown. Each yields null or 0 while
     * mVideo is null.
     */
    public Object getFirstFrameReportInfo(){
        return mVideo == null ? null : mVideo.getAdData();
    }

    public String getCodecInfo() {
        return mVideo != null ? mVideo.getAdId() : null;
    }

    public long getSourceBitrate() {
        return mVideo != null ? mVideo.getAdDuration() : 0;
    }

    public String getNetSourceURL() {
        return mVideo != null ? mVideo.getAdTitle() : null;
    }

    public String getHttpHeader(){
        return mVideo != null ? mVideo.getAdUrl() : null;
    }

    @Override
    public void setOnDefinitionChangedListener(OnDefinitionChangedListener listener) {
        mDefinitionChangedListenter = listener;
    }

    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener listener) {
        mOnVideoInfoListener = listener;
    }

    @Override
    public Object getMediaPlayer() {
        return mVideo != null ? mVideo.getMediaPlayer() : null;
    }

    @Override
    public void onDefinitionChange(boolean result, int quality) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView","onDefinitionChange changed=" + result + " def=" + quality + " speed: " + mSpeed);
        }

        // The quality is stored first. Then the external listener, the preload manager and the ad
        // listener are told in that order, and the quality name is logged last.
        mCurrentDefinition = quality;
        if (null != mDefinitionChangedListenter) {
            mDefinitionChangedListenter.onDefinitionChange(result, quality);
        }

        if (null != mPreloadManager) {
            mPreloadManager.onDefinitionChange2(result, quality);
        }
        if (null != mAdPlayerListener) {
            mAdPlayerListener.onVideoQualityChanged();
        }
        VpmLogManager.getInstance().putVideoParam("v_format", (Object) VideoQualityUtils.getQualityName(quality));

        OttUtManager.getInstance().onDefinitionChange(this,result,quality);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "====================onAttachedToWindow====================" + this);
        }
    }

    @Override
    public void setViewDirection(double x, double y) {
        if(mVideo != null) {
            mVideo.setViewDirection(x, y);
        }
    }

    @Override
    public boolean isAngleReset() {
        // Reports a reset angle when no player exists.
        return mVideo != null ? mVideo.isAngleReset() : true;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        /**
         * =false#不支持改变播放速率
         */
        boolean supportSpeed = false;
        // The property defaults to "true". Only an exact "false" turns speed change off. With no
        // player, the answer is also false.
        String playSpeed = SystemProUtils.getComplianceSystemProperties("is_fast_play", "true");
        if("false".equals(playSpeed)){
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "isSupportSetPlaySpeed is_fast_play==false");
            }
        }else {
            if (mVideo != null) {
                supportSpeed = mVideo.isSupportSetPlaySpeed();
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " support speed: " + supportSpeed);
                }
            }
        }
        return supportSpeed;
    }

    @Override
    public void setOnVipLimitedListener(OnVideoVipLimitedListener listener) {
        // mVideo must be non-null here.
        mVideo.setOnVipLimitedListener(listener);
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        boolean ret = false;
        // mSpeed is stored whenever a player exists, even if the player rejects the speed.
        if (mVideo != null) {
             mSpeed = speed;
             ret = mVideo.setPlaySpeed(speed);
        }
        return ret;
    }


    public void closePauseAdvert() {
        hidePauseAd();
    }
}
