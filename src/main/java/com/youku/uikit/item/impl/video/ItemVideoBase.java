/*
 * An Android list item that pairs a video window with a video-info area and drives a video holder
 * supplied by the hosting Context. bindData parses a video type from the item data, builds a
 * filtered VideoList, sets up the info layout and the background cover, and sends a UT status
 * event. startPlay obtains a VideoHolder, sizes it, attaches it into the window container and
 * hands it the list; stopPlay deselects it and optionally detaches it. A bit-flag mState tracks
 * whether play was started and whether the list is prepared, so repeated start and stop calls are
 * ignored. State callbacks from the holder fade the cover out or restore it, and UT events run on
 * the UTReporter thread.
 */
package com.youku.uikit.item.impl.video;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.raptor.foundation.ut.UTReporter;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.listener.OnItemClickListener;
import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.utils.UTUtils;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.item.impl.video.entity.VideoList;
import com.youku.uikit.item.impl.video.entity.VideoTypeHelper;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderCallback;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderEventListener;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderProvider;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderStateListener;
import com.youku.uikit.item.impl.video.interfaces.VideoInfoHolder;
import com.youku.uikit.item.impl.video.factory.VideoHolderFactory;
import com.youku.uikit.item.impl.video.holder.VideoHolderBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.router.IntentRouter;
import com.youku.uikit.report.ReportHelper;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.utils.ReserveUris;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.util.FadeAnimationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 包含视频窗口和视频信息区域的基类
 */
public class ItemVideoBase extends ItemBase implements VideoHolderStateListener, VideoHolderEventListener {

    private static final String TAG = "ItemVideoBase";

    /**
     * Bit flags combined in mState: STATE_START_PLAY is 1 and STATE_PREPARED_VIDEO_LIST is 2, so
     * an mState of 3 means both are set.
     */
    protected static final int STATE_START_PLAY = 1; // 调用startPlay后，就置此标志位，哪怕实际没有播放
    protected static final int STATE_PREPARED_VIDEO_LIST = 1 << 1; // 是否已准备好视频列表

    /**
     * Looked up by id in initViews; every later use null-checks these views.
     */
    protected FrameLayout mVideoWindowContainer = null;
    protected FrameLayout mVideoInfoContainer = null;
    protected ImageView mVideoWindowBg = null;
    /**
     * Kept so clearViewsData can cancel a cover load that is still pending.
     */
    protected ImageLoadTicket mVideoWindowBgTicket = null;

    /**
     * Rebuilt by prepareVideoList; released and set to null in unbindData.
     */
    protected VideoList mVideoList = null;
    protected VideoInfoHolder mVideoInfoHolder = null;
    /**
     * Assigned only in startPlay. It is kept after stopPlay and cleared in unbindData.
     */
    protected VideoHolder mVideoWindowHolder = null;

    /**
     * When both are positive, startPlay uses them instead of the container's current size.
     */
    protected int mVideoViewWidth = 0; // 窗口视频宽度
    protected int mVideoViewHeight = 0; // 窗口视频高度

    /**
     * True while the cover is fully shown, so the fade-out runs once per show cycle.
     */
    protected boolean mIsVideoWindowBgShowing = true;

    protected int mState = 0; // 状态

    /**
     * A nonzero value becomes the top or right margin of the video window's layout params.
     */
    protected int mVideoViewTop = 0;
    protected int mVideoViewRight = 0; // 摆放的位置

    /**
     * Stays -1 until bindData parses it; 3 and 4 get special handling in the video-info and
     * window-focus callbacks.
     */
    protected int mVideoType = -1;
    /**
     * Filled by updateUTProperties.
     */
    ConcurrentHashMap<String, String> mUTProperties = null;
    /**
     * Returns the field's value at call time, so a later updateUTProperties is seen by the holder
     * without registering the callback again.
     */
    VideoHolderCallback mVideoUTGetter = new VideoHolderCallback() {
        @Override
        public ConcurrentHashMap<String, String> getExtraInfo() {
            return mUTProperties;
        }
    };

    public ItemVideoBase(Context context) {
        super(context);
    }

    public ItemVideoBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemVideoBase(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /**
     * The casts assume the layout declares these ids with FrameLayout and ImageView views.
     */
    @Override
    protected void initViews() {
        mVideoWindowContainer = (FrameLayout) findViewById(R.id.videoWindowContainer);
        mVideoInfoContainer = (FrameLayout) findViewById(R.id.videoInfoContainer);
        mVideoWindowBg = (ImageView) findViewById(R.id.videoWindowBg);
    }

    /**
     * Setting the scale to 1.0 after the base defaults keeps startPlay's width and height equal to
     * the unscaled size, because both are multiplied by mScaleValue.
     */
    @Override
    protected void resetAttribute() {
        super.resetAttribute();
        mScaleValue = 1.0f;
        mCornerRadius = 0;
        mEnableFocusLight = false;
    }

    /**
     * 获焦动画执行回调
     */
    public void onFocusAnimStart() {
        Logger2.i(TAG, "onFocusAnimStart: self = " + this);
    }

    /**
     * 获焦动画执行结束
     */
    public void onFocusAnimFinish() {
        Logger2.i(TAG, "onFocusAnimFinish: self = " + this);
    }

    /**
     * Invalid data returns before the base bind runs. The type must be parsed before
     * prepareVideoList, because the factory converts the data by type.
     */
    @Override
    public void bindData(ENode data) {
        if (!isItemDataValid(data)) {
            return;
        }
        super.bindData(data);

        mVideoType = parseVideoType(data);
        if (UIKitConfig.isDebugMode()) {
            Logger2.i(TAG, "bindData, videoType: " + mVideoType);
        }
        
        prepareVideoList();
        setupInfoLayout();
        setupVideoWindowBg();
        // Syncs the info holder with the item's current focus without animation.
        handleFocusChange(hasFocus(), false);

        // Refreshes the UT properties before the status report so the event carries this item's
        // properties.
        updateUTProperties();
        utReportStatus("video_window_bind_data");

    }

    /**
     * Teardown runs only when data was bound.
     */
    @Override
    public void unbindData() {
        if (mData != null) {
            if (mVideoList != null) {
                mVideoList.release();
            }
            mVideoList = null;
            // Zeroing mState clears both flags at once, so a later stopPlay returns false without
            // touching the holder.
            mState = 0;

            mVideoWindowHolder = null;
            mVideoInfoHolder = null;

            if (mVideoWindowBg != null) {
                mVideoWindowBg.setImageDrawable(null);
            }

            if (mVideoInfoContainer != null && mVideoInfoContainer.getChildCount() > 0) {
                mVideoInfoContainer.removeAllViews();
            }

        }

        super.unbindData();
    }

    /**
     * stopPlay(false) detaches the window when play was started. The cover is then made visible
     * again, any pending load is cancelled, and the default drawable is shown.
     */
    @Override
    protected void clearViewsData() {
        super.clearViewsData();

        stopPlay(false);

        if (mVideoWindowBg != null) {
            resetWindowBgAlpha();
            if (mVideoWindowBgTicket != null) {
                mVideoWindowBgTicket.cancel();
            }
            mVideoWindowBgTicket = null;
            mVideoWindowBg.setImageResource(getDefaultVideoBgResId());
        }

    }

    /**
     * Returns -1 for invalid data; otherwise the type comes from bizType and the extra JSON, or
     * null when there is no extra.
     */
    protected int parseVideoType(ENode data) {
        if (!isItemDataValid(data)) {
            return -1;
        }
        EItemClassicData itemData = (EItemClassicData) data.data.s_data;
        return VideoTypeHelper.getVideoType(itemData.bizType, itemData.extra == null ? null : itemData.extra.xJsonObject);
    }

    public VideoHolder getVideoWindowHolder() {
        return mVideoWindowHolder;
    }

    /**
     * False when no holder has been obtained yet.
     */
    public boolean isFullScreen() {
        return mVideoWindowHolder != null ? mVideoWindowHolder.isFullScreen() : false;
    }

    /**
     * A click is ignored during a fullscreen transition. When a subclass turns on
     * click-to-fullscreen, the click enters fullscreen (or does nothing if already fullscreen) and
     * never navigates, even when no holder exists. Only the remaining cases reach handleOnClick.
     */
    @Override
    public void onClick(View v) {
        if (mVideoWindowHolder != null) {
            if (mVideoWindowHolder.isFullScreenTransitioning()) {
                // 正在全屏过渡阶段，忽略点击事件
                return;
            } else if (isClickFullScreen()) {
                if (!mVideoWindowHolder.isFullScreen()) {
                    mVideoWindowHolder.enterFullScreen();
                }
                return;
            }
        } else if (isClickFullScreen()) {
            return;
        }
        handleOnClick(v);
    }

    /**
     * Off in the base class; subclasses override this to make a click open fullscreen.
     */
    protected boolean isClickFullScreen() {
        return false;
    }

    /**
     * Navigates with the current video's startUrl, or else with a play URI built from its
     * programId. A missing list, video or URI, or any exception, leaves handle true, so the click
     * falls back to super.onClick.
     */
    protected void handleOnClick(View v) {
        boolean handle = true;
        final VideoList videoList = mVideoList;
        if (videoList != null) {
            final EVideo currVideo = videoList.getCurrentVideo();
            if (currVideo != null) {
                String jump = currVideo.startUrl;
                Intent intent;
                try {
                    if (TextUtils.isEmpty(jump) && !TextUtils.isEmpty(currVideo.programId)) {
                        jump = ReserveUris.getPlayUri(1, currVideo.programId, null, currVideo.currTime, currVideo.fileIndex, currVideo.videoName, "", true, true);
                    }

                    if (UIKitConfig.isDebugMode()) {
                        Logger2.i(TAG, "onClick, startUrl: " + jump);
                    }

                    if (!TextUtils.isEmpty(jump)) {
                        intent = ReserveUris.getIntentFromUri(jump);
                        IntentRouter.startActivity(mRaptorContext, intent, mData, getTbsInfo());

                        OnItemClickListener listener = mRaptorContext.getItemClickListener();
                        if (listener != null) {
                            listener.onItemClick(mData, getTbsInfo());
                        }

                        // Reached only when startActivity and the listener call did not throw.
                        handle = false;
                    }

                } catch (Exception e) {
                    Logger2.i(TAG, "onClick ", e);
                }
                
            } else {
                Logger2.e(TAG, "onClick CurrentVideo is null");
            }
        } else {
            Logger2.e(TAG, "onClick videoList is null");
        }
        
        if (handle) {
            Logger2.i(TAG, "onClick, call super.onClick");
            super.onClick(v);
        }

    }

    @Override
    public void handleFocusState(boolean hasFocus) {
        handleFocusChange(hasFocus, true);
    }

    /**
     * The base implementation forwards only the focus flag to the info holder.
     */
    protected void handleFocusChange(boolean hasFocus, boolean needAnims) {
        if (mVideoInfoHolder != null) {
            mVideoInfoHolder.onFocusChange(hasFocus);

        }
    }

    protected int getDefaultVideoBgResId() {
        // 窗口默认封面
        return R.drawable.item_default_color_drawable;
    }

    /**
     * Shows both the loading and the error views by default.
     */
    public boolean startPlay() {
        return startPlay(true, true);
    }

    /**
     * The start flag is set before a holder is obtained. A failed attach therefore still leaves it
     * set, and later calls return true until stopPlay or unbindData clears it.
     */
    public boolean startPlay(boolean showLoading, boolean showError) {
        if (hasState(STATE_START_PLAY)) {
            Logger2.i(TAG, "startPlay, has STATE_START_PLAY, ignore");
            return true;
        }
        if (mVideoWindowContainer == null) {
            Logger2.e(TAG, "startPlay, VideoWindowContainer is null");
            return false;
        }

        // Prepares the list lazily when it was not prepared during bind.
        if (!hasState(STATE_PREPARED_VIDEO_LIST)) {
            prepareVideoList();
        }

        if (UIKitConfig.isDebugMode()) {
            Logger2.i(TAG, "startPlay: showLoading = " + showLoading
                + ", showError = " + showError);
        }
        
        addState(STATE_START_PLAY);
        
        // 创建VideoWindow
        Context context = mRaptorContext.getContext();
        // A holder comes only from a Context that implements VideoHolderProvider. It is requested
        // by video type and by the current video's liveId, or null when there is no current video.
        // Otherwise the field keeps its previous value.
        if (context instanceof VideoHolderProvider) {
            if (mVideoList != null && mVideoList.getCurrentVideo() != null) {
                mVideoWindowHolder = ((VideoHolderProvider) context).getVideoHolder(mVideoType, mVideoList.getCurrentVideo().liveId);
            } else {
                mVideoWindowHolder = ((VideoHolderProvider) context).getVideoHolder(mVideoType, null);
            }
        }

        if (mVideoWindowHolder != null) {
            int width = 0;
            int height = 0;
            if (UIKitConfig.isDebugMode()) {
                Logger2.i(TAG, "startPlay, mVideoViewWidth = " + mVideoViewWidth
                    + ", mVideoViewHeight = " + mVideoViewHeight);
                Logger2.i(TAG, "startPlay, measuredWidth = " + mVideoWindowContainer.getWidth()
                    + ", measuredHeight = " + mVideoWindowContainer.getHeight()
                    + ",mVideoViewTop=" + mVideoViewTop + ",mVideoViewRight=" + mVideoViewRight);

            }
            // Example: a 640x360 explicit size with mScaleValue 1.1 gives 704x396. Without an
            // explicit size the container's current size is used, which is 0x0 if it has not been
            // laid out yet.
            if (mVideoViewWidth > 0 && mVideoViewHeight > 0) {
                width = (int) ((float) mVideoViewWidth * mScaleValue);
                height = (int) ((float) mVideoViewHeight * mScaleValue);
            } else {
                width = (int) ((float) mVideoWindowContainer.getWidth() * mScaleValue);
                height = (int) ((float) mVideoWindowContainer.getHeight() * mScaleValue);
            }
            // Quality follows the scaled width, not the raw one.
            adjustVideoQuality(width);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            if (mVideoViewTop != 0) {
                layoutParams.topMargin = mVideoViewTop;
            }
            if (mVideoViewRight != 0) {
                layoutParams.rightMargin = mVideoViewRight;
            }

            boolean isOK = false;
            // The extra-info provider is set before attaching, so UT data is available once the
            // holder is in place.
            mVideoWindowHolder.setExtraInfoProvider(mVideoUTGetter);
            isOK = mVideoWindowHolder.addToParent(mVideoWindowContainer, 0, layoutParams);
            // Listeners, the list and selection are handed over only after a successful attach.
            // The holder receives this item both as its event listener and as its state listener.
            if (isOK) {
                mVideoWindowHolder.setVideoStateListener((VideoHolderEventListener) this);
                mVideoWindowHolder.setEventCallback((VideoHolderStateListener) this);
                mVideoWindowHolder.updateVideoList(mVideoList);
                mVideoWindowHolder.setLoadingErrorVisibility(showLoading, showError);
                // 开始播放
                mVideoWindowHolder.setSelected(true);
                utReportStatus("video_window_start_play");
                
                return true;
            } else {
                Logger2.e(TAG, "startPlay videoWindow is null");
            }

        } else {
            Logger2.e(TAG, "startPlay videoWindowHolder is null");
        }
        
        return false;
    }

    /**
     * Returns false without doing anything unless play was started. unSelect true keeps the window
     * attached but deselected; false also detaches it. Returns true only when both the container
     * and the holder exist.
     */
    public boolean stopPlay(boolean unSelect) {
        if (!hasState(STATE_START_PLAY)) {
            Logger2.i(TAG, "stopPlay, no STATE_START_PLAY, ignore");
            return false;
        }

        if (UIKitConfig.isDebugMode()) {
            Logger2.i(TAG, "stopPlay: unSelect = " + unSelect);
        }

        removeState(STATE_START_PLAY);
        
        // Runs before the holder is deselected, because resetWindowBgAlpha may turn screen-on off
        // through the same holder.
        resetWindowBgAlpha();

        if (mVideoWindowContainer != null && mVideoWindowHolder != null) {
            mVideoWindowHolder.setSelected(false);
            if (!unSelect) {
               mVideoWindowHolder.removeFromParent(mVideoWindowContainer);
            } 
            utReportStatus("video_window_stop_play");
            mVideoWindowHolder.setExtraInfoProvider((VideoHolderCallback) null);
            mVideoWindowHolder.removeVideoStateListener((VideoHolderEventListener) this);
            return true;
        }
        return false;
    }

    /**
     * Every video gets quality 0 when the window is narrower than dpToPixel(400), and 2 otherwise.
     * If 400 converts to 600 pixels, a 704-pixel window gets 2 and a 500-pixel window gets 0.
     */
    protected void adjustVideoQuality(int windowWidth) {
        if (windowWidth > 0 && mVideoList != null && mVideoList.getVideos() != null) {
            int quality = 2;
            if (windowWidth < mRaptorContext.getResourceKit().dpToPixel(400.0F)) {
                quality = 0;
            }
            
            for (EVideo eVideo : mVideoList.getVideos()) {
                eVideo.quality = quality;
            }
        }
    }

    public int getState() {
        return mState;
    }

    public void addState(int state) {
        mState |= state;
    }

    public void removeState(int state) {
        mState &= ~state;
    }

    /**
     * True only when every bit in the mask is set: hasState(3) needs both flags.
     */
    public boolean hasState(int state) {
        return ((mState & state) == state);
    }

    /**
     * The prepared flag is cleared first and set again afterwards, even when the list is null or
     * empty, so startPlay does not rebuild it.
     */
    protected void prepareVideoList() {
        Logger2.i(TAG, "prepareVideoList");
        removeState(STATE_PREPARED_VIDEO_LIST);
        mVideoList = VideoHolderFactory.getInstance().toVideoList(mVideoType, getVideoData());

        // Invalid entries are collected first and removed after the loop, which avoids changing
        // the list while indexing through it; null entries count as invalid.
        List<EVideo> invalidVideoList = new ArrayList<EVideo>();
        if (mVideoList != null && mVideoList.getVideos() != null) {
            for (int i = 0; i < mVideoList.getVideos().size(); i++) {
                EVideo eVideo = mVideoList.getVideos().get(i);
                if (eVideo == null || !eVideo.isValid()) {
                    // 过滤掉不可用视频
                    invalidVideoList.add(eVideo);
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.i(TAG, "prepareVideoList, video is invalid, i: " + i + ", video: " + eVideo);
                    }
                    
                }
            }
            mVideoList.getVideos().removeAll(invalidVideoList);
        }
        addState(STATE_PREPARED_VIDEO_LIST);

        if (mVideoList != null && mVideoList.size() > 0) {
            // Playback starts from the list's start index, and the info area is told about that
            // video right away.
            mVideoList.setCurrentIndex(mVideoList.getStartIndex());
            onVideoInfoUpdated(mVideoList.getCurrentVideo());

        } else {
            Logger2.e(TAG, "prepareVideoList, list is empty");
        }
    }

    /**
     * Subclasses can return another object, as long as VideoHolderFactory can convert it.
     */
    protected Object getVideoData() {
        // 返回的对象是可以被VideoHolderFactory识别的类型，VideoHolderFactory可以将此对象转换成标准的VideoList对象
        return mData;
    }

    /**
     * Returns on invalid data. Without a bgPic URL the current drawable stays; otherwise the cover
     * is made visible, and the converted URL is loaded over the default placeholder.
     */
    protected void setupVideoWindowBg() {
        // 准备背景图标
        if (!isItemDataValid(mData)) {
            return;

        }
        EItemClassicData itemData = (EItemClassicData) mData.data.s_data;
        if (mVideoWindowBg != null) {
            String picUrl = itemData.bgPic;
            resetWindowBgAlpha();
            
            if (!TextUtils.isEmpty(picUrl)) {
                picUrl = convertUrl(picUrl);

                mVideoWindowBgTicket = ImageLoader.create(mRaptorContext.getContext())
                        .load(picUrl)
                        .placeholder(getDefaultVideoBgResId())
                        .into(mVideoWindowBg)
                        .start();
            }
        }

    }

    /**
     * Empty hook that bindData calls after the list is prepared and before the cover is set up.
     */
    protected void setupInfoLayout() {

    }

    @Override
    public void onVideoChanged(EVideo currentPlayV) {
        EVideo v = currentPlayV;
        if (v == null || mVideoInfoHolder == null || !isItemDataValid(mData)) {
            return;
        }
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "onVideoChanged: v.videoName = " + v.videoName);
        }
        EItemClassicData itemData = (EItemClassicData) mData.data.s_data;
        try {
            if (mVideoType == 3) {
                XJsonObject xJsonObject = null;
                if (itemData.extra != null) {
                    xJsonObject = itemData.extra.xJsonObject;

                }
                if (xJsonObject != null) {
                    xJsonObject.put("currentProgramName", v.videoName);
                    xJsonObject.put("currentChannelName", v.channelName);
                }
                mVideoInfoHolder.bindData(mData);
            } 
        } catch (Exception e) {
            Logger2.e(TAG, "onVideoInfoUpdated: " + ExceptionUtils.getStackTraceString(e));
        }
    }

    @Override
    public void onVideoInfoUpdated(EVideo currentPlayV) {
        handleVideoInfoUpdate(currentPlayV);
    }

    /**
     * Same logic as onVideoChanged, kept in a separate overridable method so subclasses can change
     * how info updates are shown.
     */
    protected void handleVideoInfoUpdate(EVideo currentPlayV) {
        EVideo v = currentPlayV;
        if (v == null || mVideoInfoHolder == null || !isItemDataValid(mData)) {
            return;
        }
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "onVideoInfoUpdated: v.videoName = " + v.videoName);
        }
        EItemClassicData itemData = (EItemClassicData) mData.data.s_data;
        try {
            if (mVideoType == 3) {
                XJsonObject xJsonObject = null;
                if (itemData.extra != null) {
                    xJsonObject = itemData.extra.xJsonObject;

                }
                if (xJsonObject != null) {
                    xJsonObject.put("currentProgramName", v.videoName);
                    xJsonObject.put("currentChannelName", v.channelName);
                }
                mVideoInfoHolder.bindData(mData);
            } 
        } catch (Exception e) {
            Logger2.e(TAG, "onVideoInfoUpdated: " + ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * State 3 fades the cover out and keeps the screen on; states 0, 4 and 5 restore the cover;
     * other states change nothing. Each state is reported as video_window_status_ followed by its
     * number, but only when the cover view exists.
     */
    @Override
    public void onVideoStateChanged(int state) {
        if (mVideoWindowBg != null) {
            if (state == 3) {
                changeWindowBgAlpha();
                setScreenAlwaysOn(true);
            } else if (state == 0
                    || state == 4
                    || state == 5) {
                resetWindowBgAlpha();
            }
            utReportStatus("video_window_status_" + state);
        }

    }

    /**
     * Cover fade-out duration in milliseconds.
     */
    protected int getBgFadeDuration() {
        return 1500;
    }

    /**
     * Empty hook in the base class.
     */
    public void prepareStart() {

    }

    /**
     * The playback callbacks below are no-op defaults for subclasses to override.
     */
    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onVideoStart(boolean isReStart, int errCode) {

    }

    @Override
    public void onVideoStop(boolean needRecord, int from) {

    }

    @Override
    public void onVideoError(int what, String extra) {

    }

    @Override
    public void onAdCountDown(int countDown) {

    }

    /**
     * Returns false in the base class.
     */
    @Override
    public boolean onVideoComplete() {
        return false;
    }

    /**
     * When the activity window regains focus, types 3 and 4 get a rebuilt list that is pushed to
     * the existing holder.
     */
    @Override
    public void onActivityWindowFocusChanged(boolean hasFocus) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.e(TAG, "onActivityWindowFocusChanged, hasFocus: " + hasFocus + ", videoType: " + mVideoType);
        }
        if (hasFocus && mVideoWindowHolder != null 
            && (mVideoType == 3 
            || mVideoType == 4)
            ) {
            prepareVideoList();
            mVideoWindowHolder.updateVideoList(mVideoList);

        }
    }

    /**
     * The flag makes repeated state-3 callbacks start the fade only once until resetWindowBgAlpha
     * runs.
     */
    protected void changeWindowBgAlpha() {
        if (mIsVideoWindowBgShowing) {
            mIsVideoWindowBgShowing = false;
            FadeAnimationUtils.fadeOut(mVideoWindowBg, getBgFadeDuration());
        }
    }

    /**
     * Clearing the animation stops any running fade before the cover is made visible.
     */
    protected void resetWindowBgAlpha() {
        if (mVideoWindowBg != null && !mIsVideoWindowBgShowing) {
            mIsVideoWindowBgShowing = true;

            mVideoWindowBg.clearAnimation();
            mVideoWindowBg.setVisibility(View.VISIBLE);
        }

        // Screen-on is turned off when the config value is "0" (also the default when the key is
        // missing) or in the Titan package; otherwise the current setting is left as it is.
        String keepScreenOn = ConfigManager.getInstance().getValue("item_video_keep_screen_on", "0");
        if ("0".equals(keepScreenOn) || UIKitConfig.isTitanPackage()) {
            setScreenAlwaysOn(false);

        }
    }

    /**
     * Does nothing when no holder exists.
     */
    protected void setScreenAlwaysOn(boolean supportScreenOn) {
        if (mVideoWindowHolder != null) {
            mVideoWindowHolder.setKeepScreenOn(supportScreenOn);

        }
    }

    /**
     * Forwards the value to the holder's setRatio.
     */
    protected void setRation(int ration) {
        if (mVideoWindowHolder != null) {
            mVideoWindowHolder.setRatio(ration);
        }
    }

    /**
     * The properties are chosen when the task runs on the UT thread, so they reflect the holder at
     * that moment. A VideoHolderBase supplies its track map; otherwise the getter's map is used.
     * In that case the put below writes into mUTProperties itself.
     */
    protected void utReportStatus(final String status) {
        UTReporter.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                ConcurrentHashMap<String, String> properties = null;
                if (mVideoWindowHolder instanceof VideoHolderBase) {
                    properties = mVideoWindowHolder.buildTrackMap((BaseEntity) null);
                } else {
                    properties = mVideoUTGetter.getExtraInfo();
                }

                if (properties == null) {
                    properties = new ConcurrentHashMap<String, String>();
                }
                properties.put("window_status", UTUtils.formatValue(status));
                UTReporter.getInstance().sendCustomEvent("video_window_status", properties, getPageName(), getTbsInfo());
            }
        });
    }

    /**
     * Prefers the properties from ReportHelper and falls back to the node's own report map; the
     * field stays null when neither is available.
     */
    public void updateUTProperties() {
        mUTProperties = ReportHelper.getItemReportProperties(mData, false);
        if (mUTProperties == null
                && mData != null && mData.report != null) {
            mUTProperties = mData.report.getMap();
        }
    }

}
