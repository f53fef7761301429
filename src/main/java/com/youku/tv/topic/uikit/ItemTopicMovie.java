/*
 * Shows a topic page header: a grid of movie entries with the topic name, the selected movie's
 * title and description, and a favourite button, over a video background that is added to the
 * page's root view. Selecting a grid entry loads that entry's focus picture at a device-scaled
 * size, attaches the video background behind the header, binds the entry and schedules playback
 * after a configurable delay. When a video completes, the selection moves on to the next entry, so
 * playback advances through the list until the last entry. Focusing the grid's footer switches to
 * recommend mode: playback stops, the header shows recommend views, and the focused recommend
 * item's background picture replaces the movie one. Shared flags (isBackBgGroundType,
 * isFocusRecommend, mIsStartedPlay, selectNum, isRecommendUpload) gate these paths, and grid-row
 * and recommend exposures are reported as selection changes.
 */
package com.youku.tv.topic.uikit;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.foundation.ut.UTReporter;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.layout.RecyclerView;
import com.youku.raptor.framework.layout.managers.RaptorGridLayoutManager;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParser;
import com.yunos.tv.util.MapUtils;
import com.youku.tv.topic.adapter.TopicMovieAdapter;
import com.youku.tv.topic.widget.TopicMovieGridView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.event.impl.PageBackgroundEvent;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.classic.ItemClassicBase;
import com.youku.uikit.item.impl.video.ItemVideoBackground;
import com.youku.uikit.item.listener.OnKitItemFocusChangeListener;
import com.youku.uikit.model.entity.component.EComponentClassicData;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.report.ExposureReporter;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.widget.NormalMarqueeTextView;
import com.youku.uikit.widget.SpaceItemDecoration;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.common.utils.ScreenUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.dao.sql.SqlPlayListDao;
import com.yunos.tv.entity.PlayListItemdb;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Relies on inherited state (mDataList, mData, mRecommendList, mCurrentRecommendItemValidPos,
 * mCurrentRecommendItemSelectPos, mIsRecommendEffectReleased, mRootView) that the base class and
 * this class read and write together.
 */
public class ItemTopicMovie extends ItemTopicBase{
    private static final String TAG="ItemTopicMovie";
    private LinearLayout mMainLayout;
    private TextView mMovieTitle;
    private TextView mMovieDesc;
    private NormalMarqueeTextView mTopicTitle;
    private ImageView mBgImage;
    private TopicMovieGridView mRecyclerView;
    private ImageView favIcon;
    private LinearLayout mFavLayout;
    private TextView textViewFavor;
    /**
     * Written both by the click handler and by the runnable that initFavState posts to the weak
     * handler, and read when focus changes.
     */
    private volatile boolean isFavor = false;
    private ItemTopicVideoBackground mItemVideoBackground;
    /**
     * Video background size in pixels, computed once when the class loads from dp values, so every
     * instance shares it.
     */
    private static int mVideoH=ScreenUtils.dpToPx(UIKitConfig.getContext(), 532.0F);
    private static int mVideoW=ScreenUtils.dpToPx(UIKitConfig.getContext(), 1000.0F);
    private String mTitle;
    private String mTopicId;
    private String coverUrl;
    private TopicMovieAdapter mAdapter;
    /**
     * Base size in pixels for background picture requests, scaled down in
     * handleRecommendItemPosChange and used as-is in loadRecommendBg.
     */
    private static int mImageBgH=532; //默认
    private static int mImageBgW=1000; //默认
    private ImageLoadTicket mPageBackgroundTicket;
    /**
     * Overwritten in initViews from configuration; this value remains only if parsing that setting
     * throws.
     */
    private int mStartDelayTime=200; //毫秒
    /**
     * True only after the video background's startPlay returned true; stopPlay uses it to skip
     * stopping when nothing started.
     */
    private boolean mIsStartedPlay = false;
    /**
     * Shared by the layout manager, the grid view and the row arithmetic in exposureTopicItems, so
     * all three agree on row width.
     */
    private int mNumColumns=4;
    /**
     * A playType equal to this value switches the header to a static background picture with no
     * video.
     */
    private static String TOPIC_NO_PLAY = "1";
    /**
     * Set only in parserData; once true, handleRecommendItemPosChange and the movie branch of
     * onItemSelected return early, so no background picture or video is loaded.
     */
    private boolean isBackBgGroundType = false;
    private TextView mRecommendDes;
    /**
     * True while a recommend item holds focus (set in loadRecommendBg) and cleared when a movie
     * entry is selected; while true, background changes and the page stop and resume handling are
     * skipped.
     */
    private boolean isFocusRecommend=false;
    private ImageView mRecommendImageView;
    /**
     * 1-based grid row last passed through exposureTopicItems; -1 means no row, so the next movie
     * selection reports its row.
     */
    private int selectNum = -1;
    /**
     * Keeps the recommend exposure to one report until a movie selection clears it in
     * exposureTopicItems.
     */
    private boolean isRecommendUpload=false;

    public ItemTopicMovie(Context context) {
        super(context);
    }

    public ItemTopicMovie(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTopicMovie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemTopicMovie(RaptorContext context){
        super(context);
    }

    /**
     * Reads the playback start delay from configuration; the default string "2000" applies when
     * the key is absent, and a non-numeric value is swallowed, leaving the field's earlier value.
     */
    @Override
    public void initViews() {
        super.initViews();
        try {
            mStartDelayTime=Integer.parseInt(ConfigManager.getInstance().getValue("movie_head_video_start_delay","2000"));
        }catch(Exception e){
        }
        mRecommendItemStartPos=0;
    }

    @Override
    public void refreshContextInternal(RaptorContext raptorContext) {
        super.refreshContextInternal(raptorContext);
        // The video background is created only in initHeadViews, so it can still be null here;
        // when present it is kept on the same context as this item.
        if (mItemVideoBackground != null) {
            mItemVideoBackground.refreshContextInternal(raptorContext);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Moving down from the favourite button targets the grid as a whole, and only when it has
        // children, so focus does not jump elsewhere when the grid is empty.
        if (direction == View.FOCUS_DOWN) {
            if (focused.getId()== R.id.new_topic_fav) {
                ViewGroup viewGroup = (ViewGroup) findViewById(R.id.movie_topic_gridview);
                if (viewGroup != null && viewGroup.getChildCount() > 0) {
                    return viewGroup;
                }
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (BusinessConfig.debugEnabled){
                Logger2.debug(TAG,"focusSearch=FOCUS_RIGHT="+focused);
            }
            // Returning null keeps focus on the favourite button instead of letting the search
            // leave the header to the right.
            if (focused.getId()== R.id.new_topic_fav) {
                return null;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onComponentSelectedChanged(boolean componentSelected,
            boolean isFromTabChange, boolean isFromActivityStateChange) {
        super.onComponentSelectedChanged(componentSelected, isFromTabChange,
                isFromActivityStateChange);
        if (UIKitConfig.isDebugMode()) {
            Logger2.info("ItemTopicMovie", "onModuleSelectedChange, " +
                    "componentSelected: " + componentSelected + ", " +
                    "isFromTabChange = " + isFromTabChange + ", " +
                    "isFromActivityStateChange = " + isFromActivityStateChange);
        }
        // Drops any pending run first, so quick select and deselect changes never leave two
        // scheduled runs or a run after deselection.
        removeCallbacks(mInitRecommendItemEffectRunnable);
        if (componentSelected) {
            // A tab change waits 100 ms and other selection changes 500 ms; postDelayed returns
            // false when the message cannot be queued, and the runnable then runs at once so the
            // effect still starts.
            if (isFromTabChange) {
                if (!postDelayed(mInitRecommendItemEffectRunnable, 100)) {
                    Logger2.debug(TAG, "onModuleSelectedChange, postDelayed failed, run directly");
                    mInitRecommendItemEffectRunnable.run();
                }
            } else {
                if (!postDelayed(mInitRecommendItemEffectRunnable, 500)) {
                    Logger2.debug(TAG, "onModuleSelectedChange, postDelayed failed, run directly");
                    mInitRecommendItemEffectRunnable.run();
                }
            }
        } else {
            // Deselection cancels the pending picture load, stops video and restores the page
            // background through releaseRecommendItemEffect.
            releaseRecommendItemEffect();
        }
    }

    /**
     * Starts the background effect for a grid position: it validates the position, cancels any
     * older picture load, requests the entry's focus picture sized for the device and passes it,
     * or null on failure or a missing URL, to handleBackImageLoaded, which attaches the video
     * background and schedules playback.
     */
    @Override
    protected void handleRecommendItemPosChange(int selectPos) {
        boolean shouldPlay = false;
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "handleRecommendItemPosChange: selectPos = " + selectPos +
                    ", validPos = " + (mCurrentRecommendItemValidPos) + ", videoBack has parent = " + (mItemVideoBackground.getParent() != null));
        }
        // Static-background topics and recommend mode never drive the video background, and an
        // out-of-range position is ignored.
        if (mData == null || selectPos < 0 || selectPos >= mDataList.size()
                || isBackBgGroundType || isFocusRecommend) {
            Logger2.info(TAG, "handleRecommendItemPosChange: selectPos is invalid");
            return;
        }
        // Replays only when the position differs from the last handled one or the effect was
        // released; for example selecting position 2 again after releaseRecommendItemEffect
        // replays it, while selecting 2 twice in a row without a release does nothing.
        if (selectPos != mCurrentRecommendItemValidPos || mIsRecommendEffectReleased) {
            shouldPlay = true;
        }
        if (shouldPlay) {
            try {
                // Returns before touching any state, so a later call for the same position is not
                // treated as already handled.
                if (getParentRootView() == null) {
                    return;
                }
                // The position is recorded before the asynchronous load, and the previous ticket
                // is cancelled so an older picture cannot call back after a newer selection.
                mIsRecommendEffectReleased = false;
                mCurrentRecommendItemValidPos = selectPos;
                if (mPageBackgroundTicket != null) {
                    mPageBackgroundTicket.cancel();
                }
                final ENode node = mDataList.get(selectPos);
                if (isItemDataValid(node)) {
                    // The video background already shows this entry, so reloading its picture and
                    // restarting playback is skipped.
                    if(node==mItemVideoBackground.getData()){
                        Logger2.debug(TAG, "handleRecommendItemPosChange data equal return= ");
                        return;
                    }
                    String url = ((EItemClassicData)node.data.s_data).focusPic;
                    if (!TextUtils.isEmpty(url)) {
                        int screenW = mImageBgW;
                        int screenH = mImageBgH;
                        int level = MiscUtils.getDeviceLevel();

                        float offset = UIKitConfig.cornerRadiusOffset;
                        // A reduction ratio between 0.75 and 1.0 scales both sides, e.g. 0.8 gives
                        // 800 by 425 (425.6 truncated); otherwise a width of at least 720 on a
                        // device level below 1 is divided by 1.5, e.g. 666 by 354.
                        if (offset >= 0.75f && offset <= 1.0f) {
                            screenW = (int) (screenW * offset);
                            screenH = (int) (screenH * offset);
                        } else {
                        if (screenW >= 720 && level < 1) {
                            screenW = (int) (screenW / 1.5);
                            screenH = (int) (screenH / 1.5);
                        }
                        }
                        if (UIKitConfig.isDebugMode()) {
                            Logger2.debug(TAG, "load image: deviceLevel = " +
                                    ", reduction ratio = " + UIKitConfig.cornerRadiusOffset +
                                    ", width = " + screenW + ", height = " + screenH);
                        }

                        // Success and failure both reach handleBackImageLoaded, failure with a
                        // null drawable, so the video background is attached and playback
                        // scheduled even when the picture cannot be loaded.
                        mPageBackgroundTicket = ImageLoader.create(getContext()).load(ImageUrlBuilder.build(url, screenW, screenH))
                                .resize(screenW, screenH).setAsync(true).listener(new ImageLoadListener() {
                            @Override
                            public void onImageReady(Drawable drawable) {
                                handleBackImageLoaded(node, selectPos, drawable);
                            }
                            @Override
                            public void onLoadFail(Exception e, Drawable drawable) {
                                Logger2.error(TAG, "image load failed: " + e.getMessage());
                                handleBackImageLoaded(node, selectPos, null);
                            }
                        }).start();
                    } else { //no back img finish
                        // No focus picture: continue with the null drawable, which selects the
                        // gradient fallback.
                        handleBackImageLoaded(node, selectPos, null);
                    }
                }
            } catch (Exception e) {
                Logger2.warn(TAG, "handleRecommendItemPosChange failed: " + ExceptionUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * Attaches the video background as the bottom child of the root view, updates the page
     * background event, binds the entry with its picture or the gradient, and schedules playback.
     */
    private void handleBackImageLoaded(ENode node, int selectPos, Drawable drawable) {
        if (node == null || selectPos < 0) {
            return;
        }
        // A view can have only one parent, so a video background left under another parent is
        // detached before addView, which would otherwise throw.
        if (mItemVideoBackground.getParent() != mRootView) {
            if (mItemVideoBackground.getParent() instanceof ViewGroup) {
                Logger2.error(TAG, "mItemVideoBack parent is not rootView");
                ((ViewGroup) mItemVideoBackground.getParent()).removeView(mItemVideoBackground);
            }
            if (mItemVideoBackground.getParent() == null) {
                Logger2.info(TAG, "mItemVideoBack parent is null: add it left=");
                mRootView.setBackgroundResource(R.drawable.black_bg);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        mVideoW, mVideoH);
                // The left margin is screen width minus video width plus dp_40, so the video's
                // right edge ends dp_40 beyond the screen's right edge.
                frameLayoutParams.leftMargin = NetworkUtil.getScreenWidth(getContext())-mVideoW + ResUtil.getDimensionPixelSize(R.dimen.dp_40);
                // Index 0 places the video beneath every other child of the root view, behind the
                // header content.
                mRootView.addView(mItemVideoBackground, 0, frameLayoutParams);
            }
        }

        // Cancelling queued events of this type before posting means only the latest background
        // state is delivered; the release path posts the same event with true.
        mRaptorContext.getEventKit().cancelPost(PageBackgroundEvent.getEventType());
        mRaptorContext.getEventKit().post(new PageBackgroundEvent(false), false);

        // Only the first entry updates the title here; other positions are updated from
        // onItemSelected.
        if (selectPos == 0) { //set title here.
            updateMovieInfo(node);
        }
        mItemVideoBackground.setBackImageDrawable(drawable==null?mRaptorContext
            .getResourceKit().getDrawable(R.drawable.background_gradient):drawable);
        mItemVideoBackground.bindData(node);
        startPlay();
    }

    /**
     * Undoes the background effect: cancels the picture load, stops or unschedules playback, posts
     * the page background event with true and clears the animation flag; exceptions are only
     * printed, so teardown never throws.
     */
    @Override
    protected void releaseRecommendItemEffect() {
        super.releaseRecommendItemEffect();
        try{
            if (mPageBackgroundTicket != null) {
                mPageBackgroundTicket.cancel();
            }
            stopPlay();
            mRaptorContext.getEventKit().cancelPost(PageBackgroundEvent.getEventType());
            mRaptorContext.getEventKit().post(
                new PageBackgroundEvent(true), false);
            setAnimPlaying(false);  //播放动画释放时,取消状态
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finds the header views, sets up the grid before the favourite button, then creates the video
     * background whose completion listener drives auto-advance.
     */
    @Override
    protected void initHeadViews() {
        super.initHeadViews();
        mMainLayout=(LinearLayout)findViewById(R.id.new_topic_main_layout);
        mMovieTitle = (TextView)findViewById(R.id.new_topic_title);
        mMovieDesc = (TextView)findViewById(R.id.new_topic_desc);
        mTopicTitle = (NormalMarqueeTextView)findViewById(R.id.new_topic_name);
        // The topic name scrolls at most three times per marquee start.
        mTopicTitle.setMaxMarqueeCount(3);
        mBgImage = (ImageView)findViewById(R.id.new_topic_bg);
        mRecommendDes = (TextView)findViewById(R.id.recommend_topic_textview);
        mRecommendImageView=(ImageView)findViewById(R.id.recommend_topic_imageview);
        mRecommendImageView.setImageDrawable(ResUtil
                .getDrawable(R.drawable.new_topic_recommend_bg));
        initGridView();
        initFavView();
        mItemVideoBackground = (ItemTopicVideoBackground) ItemVideoBackground.createInstance(
                mRaptorContext, R.layout.item_video_topic);
        mItemVideoBackground.setVideoRation(1);
        // Returns true only when the selection advanced; for 5 entries with position 3 just
        // played, index 4 is selected, while after position 4 the check 4 < 4 fails and false is
        // returned.
        mItemVideoBackground.setVideoCompletedListener(new ItemVideoBackground.VideoCompletedListener() {
            @Override
            public boolean onVideoCompleted() {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.info(TAG, "onVideoComplete: mbComponentSelected = " +
                            mbComponentSelected + ", hasFocus = " + hasFocus()+",mCurrentRecommendItemValidPos="
                            +mCurrentRecommendItemValidPos);
                }
                boolean isAutoPlay = false;
                stopPlay();
                if (mCurrentRecommendItemValidPos < mDataList.size() - 1) {
                    int nextIndex = mCurrentRecommendItemValidPos + 1;
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.info(TAG, "onVideoComplete: next index = " + nextIndex);
                    }
                    isAutoPlay = true;
                    // Focusing the grid first makes the following selection change arrive in
                    // onItemSelected with hasFocus true, the branch that hands the position to the
                    // inherited focus handling.
                    if (!mRecyclerView.hasFocus()) {
                        mRecyclerView.requestFocus();
                    }
                    mRecyclerView.setSelectedPositionSmooth(nextIndex);
                }
                return isAutoPlay;
            }
        });
        mItemVideoBackground.setTag("pageBgBack");
    }

    /**
     * Only a node with children updates anything; the grid, recommend list and favourite state are
     * refreshed only once the adapter from initGridView exists.
     */
    @Override
    protected void parseItemData(ENode node) {
        super.parseItemData(node);
        if(node!=null&&node.hasNodes()){
            // Clearing before adding keeps repeated binds from accumulating old entries.
            mDataList.clear();
            mDataList.addAll(node.nodes);
            if (BusinessConfig.debugEnabled){
                Logger2.debug(TAG, "=mRecommendDataList="+mDataList.size());
            }
            parserData(node);
            if (mAdapter!=null){
                mAdapter.setDataList(mDataList);
                //check recommend module
                NodeParser parser = mRaptorContext.getNodeParserManager().getNodeParser(1, "47");
                if (parser != null && parser instanceof TopicRecommendModule) {
                    TopicRecommendModule module = (TopicRecommendModule) parser;
                    if (module != null && module.dataList!=null
                            && !module.dataList.isEmpty())  {
                        if (BusinessConfig.debugEnabled){
                            Logger2.debug(TAG, "=mRecommendDataList=="
                                +"moduleParser="+module.dataList.size());
                        }
                        mRecommendList=module.dataList;
                        mAdapter.setRecommendList(mRecommendList);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Selecting position 0 starts the selection flow for the first entry, which also
                // fills the title and description.
                if (mDataList.size()>0){
                    mRecyclerView.requestFocus();
                    mRecyclerView.setSelectedPositionSmooth(0);
                }
                initFavState();
            }
        }
    }

    /**
     * Rebinding stops any video still playing or scheduled from the earlier data.
     */
    @Override
    protected void bindExtraData() {
        super.bindExtraData();
        stopPlay();
    }

    /**
     * Does nothing when isUnFullScreenNotPlay is true; otherwise stops current playback and
     * reschedules the start, so with a 2000 ms delay two calls 1500 ms apart start playback once,
     * 2000 ms after the second.
     */
    private void startPlay() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "startPlay: mIsStartedPlay = " + mIsStartedPlay
                    + ", isUnFullScreenNotPlay()= " + isUnFullScreenNotPlay());
        }
        if (!isUnFullScreenNotPlay()) {
            setAnimPlaying(true);
            stopPlay();
            removeCallbacks(mStartPlayRunnable);
            if (!postDelayed(mStartPlayRunnable, mStartDelayTime)) { //delay
                Logger2.debug(TAG, "startPlay, postDelayed failed, run directly");
                mStartPlayRunnable.run();
            }
        }
    }

    /**
     * Always unschedules a pending start, but calls the background's stopPlay only when a start
     * had succeeded.
     */
    private void stopPlay() {
        if(UIKitConfig.isDebugMode()) {
            Logger2.info(TAG,"stopPlay: mIsStartedPlay = " + mIsStartedPlay);
        }
        removeCallbacks(mStartPlayRunnable);
        if (mIsStartedPlay) {
            if(mItemVideoBackground == null){
                mIsStartedPlay = false;
                return;
            }
            mItemVideoBackground.stopPlay(true);
            mIsStartedPlay = false;
        }
    }

    /**
     * Text is cleared only while data is bound; the video background is unbound at once, but its
     * removal from its parent is posted to the weak handler and runs after this call returns.
     */
    @Override
    public void unbindData() {
        if (mData != null) {
            mMovieTitle.setText("");
            mMovieDesc.setText("");
            mTopicTitle.stopMarquee();
        }
        super.unbindData();
        Logger2.debug(TAG, "unbindData:=");
        try {
            mItemVideoBackground.unbindData();
            mRaptorContext.getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mItemVideoBackground.getParent() instanceof ViewGroup) {
                        ((ViewGroup)mItemVideoBackground.getParent()).removeView(mItemVideoBackground);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In recommend mode the recommend background is left as it is when the page stops.
     */
    @Override
    public void doActionOnPageStop() {
        Logger2.debug(TAG, "doActionOnPageStop:isFocusRecommend="+isFocusRecommend);
        if (mRecyclerView != null && !isFocusRecommend) {
            releaseRecommendItemEffect();
        }
    }

    /**
     * Handles the grid's current position again; handleRecommendItemPosChange replays it only if
     * the position differs or the effect is marked released.
     */
    @Override
    public void doActionOnPageResume() {
        Logger2.debug(TAG, "doActionOnPageResume:isFocusRecommend="+isFocusRecommend);
        if (mRecyclerView != null && !isFocusRecommend) {
            handleRecommendItemPosChange(mRecyclerView.getSelectedPosition());
        }
    }

    /**
     * Reads the component's extra JSON for name, topicId, coverUrl, playType, picBg and board;
     * optString yields an empty string for absent keys, and malformed JSON is swallowed, leaving
     * the earlier title, id and cover unchanged.
     */
    private void parserData(ENode node) {
        EComponentClassicData componentClassicData = getComponentNodeData(node);
        if(componentClassicData!=null&&!TextUtils.isEmpty(componentClassicData.componentExtra)){
            if (BusinessConfig.debugEnabled){
                Logger2.debug(TAG, "=componentClassicData has=");
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(componentClassicData.componentExtra);
                mTitle=jsonObject.optString("name");
                mTopicId=jsonObject.optString("topicId");
                coverUrl=jsonObject.optString("coverUrl");
                if (jsonObject.has("playType")) {
                    String playType = jsonObject.optString("playType");
                    // playType "1" loads the static picture and sets the flag that disables the
                    // video path.
                    if (TOPIC_NO_PLAY.equals(playType)) {
                        isBackBgGroundType = true;
                        loadImage(mBgImage, jsonObject.optString("picBg"));
                    }
                }
                mTopicTitle.setText(mTitle);
                mTopicTitle.startMarquee();
                // optInt returns 0 when board is absent.
                mAdapter.setBoardType(jsonObject.optInt("board"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Name and description come from the entry's extra JSON; with no extra both are null, which
     * clears the two text views.
     */
    private void updateMovieInfo(ENode node){
        if (node == null || !isItemDataValid(node)) return;
        EItemClassicData data = (EItemClassicData) node.data.s_data;
        String name =null;
        String description =null;
        XJsonObject json = data.extra != null ? data.extra.xJsonObject : null;
        if (json!= null) {
            name = json.optString("name");
            description = json.optString("description");
        }
        mMovieTitle.setText(name);
        DrawableUtil.updateTextStyle(mMovieTitle, true);
        mMovieDesc.setText(description);
    }

    /**
     * An empty URL returns before the view is made visible, so its visibility is left unchanged;
     * otherwise a 964 by 506 sized URL is requested and loaded into the view.
     */
    private void loadImage(ImageView imageView, String url) {
        try {
            if (BusinessConfig.debugEnabled){
                Logger2.debug(TAG, "loadImage:url="+url);
            }
            if (TextUtils.isEmpty(url)) {
                Logger2.warn(TAG, "onLoadImageFailed null url");
                return;
            }
            //拼接图片url
            String resultUrl = ImageUrlBuilder.build(url, 964, 506);
            if (BusinessConfig.debugEnabled){
                Logger2.debug(TAG, "loadImage:resultUrl="+resultUrl);
            }
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(resultUrl).into(imageView).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** 初始化网格 **/
    private void initGridView() {
        // The span lookup gives full-span positions all columns; with four columns, six entries
        // followed by a full-span item lay out as rows 0-3, 4-5, then the full-span item alone.
        Logger2.debug(TAG, "initGridView");
        mRecyclerView = (TopicMovieGridView)findViewById(R.id.movie_topic_gridview);
        final RaptorGridLayoutManager layoutManager = new RaptorGridLayoutManager(mRaptorContext.getContext(),mNumColumns);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter.isFullSpanItem(position)){
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mRecyclerView.setNumColumns(mNumColumns);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setMemoryFocus(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ResUtil.getDimensionPixelSize(
                R.dimen.dp_10), ResUtil.getDimensionPixelSize(R.dimen.dp_8)));
        mRecyclerView.setSelectedItemAtStart();
        // The listener given to the adapter drives recommend mode: it stops playback and loads the
        // focused recommend item's background.
        mAdapter = new TopicMovieAdapter(mRaptorContext,mOnItemFocusChangeListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView. setOnItemListener(new RecyclerView.OnItemListener() {
            @Override
            public void onItemSelected(RecyclerView parent, View itemView, boolean hasFocus, int position) {
                if(BusinessConfig.debugEnabled){
                    Logger2.debug(TAG,"onItemSelected=="+hasFocus+",position=="+position);
                }
                // Branches on the holder type: movie entries drive title, playback state and
                // exposure, the footer holder toggles recommend mode.
                if (itemView == null || parent.getAdapter() == null) {
                    return;
                }
                android.support.v7.widget.RecyclerView.ViewHolder holder = parent.getChildViewHolder(itemView);
                if (holder != null){
                    if (holder instanceof TopicMovieAdapter.MovieViewHolder) {
                        if(BusinessConfig.debugEnabled){
                            Logger2.debug(TAG,"onItemSelected holder=="
                                +",isBackBgGroundType="+isBackBgGroundType);
                        }
                        // Any movie selection leaves recommend mode and restores the normal header
                        // views.
                        isFocusRecommend=false;
                        updateRecommendState(false);
                        if(isBackBgGroundType) {
                            if(BusinessConfig.debugEnabled){
                                Logger2.debug(TAG,"onItemSelected isBackBgGroundType return==");
                            }
                            return;
                        }
                        // A negative position is clamped to the first entry.
                        if (position<0){
                            position=0;
                        }
                        if (mDataList!=null&&mDataList.size()>0&&position<mDataList.size()){
                            final ENode node = mDataList.get(position);
                            if (node!=null){
                                updateMovieInfo(node);
                            }
                        }
                        // Only a focused selection starts the effect, marks the item active and
                        // reports exposure; playing icons are shown only when playback is allowed.
                        if (hasFocus) {
                            handleRecommendItemFocusChange(position, hasFocus);
                            itemView.setActivated(true);
                            if (!isUnFullScreenNotPlay()) {
                                ((ItemClassicBase)itemView).setPlayingState(true);
                                ((ItemClassicBase)itemView).showPlayingIcon();
                            }
                            exposureTopicItems(position);
                        } else {
                            if(BusinessConfig.debugEnabled){
                                Logger2.debug(TAG,"onItemSelected false favfocus="+mFavLayout.hasFocus());
                            }
                            itemView.setActivated(false);
                            // The playing state is cleared only when focus moves within the grid;
                            // when focus leaves the grid, for example to the favourite button, the
                            // item keeps showing as playing.
                            if (mRecyclerView.hasFocus()) {
                                ((ItemClassicBase)itemView).setPlayingState(false);
                            }
                            ((ItemClassicBase)itemView).hidePlayingIcon();
                        }
                    } else if(holder instanceof TopicMovieAdapter.FootViewHolder) {
                        Logger2.debug(TAG,"select foot");
                        TopicMovieAdapter.FootViewHolder footView = (TopicMovieAdapter.FootViewHolder) holder;
                        updateRecommendState(hasFocus);
                        // The footer gaining focus stops playback and drops any queued
                        // MSG_ITEM_CHANGE so a pending item change cannot restart the video, hides
                        // the footer and shows the recommend title.
                        if (hasFocus) {
                            //recomment来了就不用播了直接停
                            stopPlay();
                            mItemHandler.removeMessages(MSG_ITEM_CHANGE);
                            footView.footView.setVisibility(View.GONE);
                            mTopicTitle.setText(ResUtil.getString(R.string.new_topic_recommend));
                            mTopicTitle.stopMarquee();
                        } else {
                            // Losing footer focus restores the topic name, but the marquee is not
                            // restarted here.
                            footView.footView.setVisibility(View.VISIBLE);
                            mTopicTitle.setText(mTitle);
                        }
                    }
                }
            }
        });
    }

    /** fav **/
    private void initFavView() {
        // Starts hidden until initFavState shows it; focusing scales it by 1.1 and keeps the
        // currently selected grid child marked as playing.
        mFavLayout = (LinearLayout)findViewById(R.id.new_topic_fav);
        mFavLayout.setBackgroundResource(R.drawable.topic_fav_preven_bg);
        FocusParams params = new FocusParams();
        params.getScaleParam().setScale(1.1f,1.1f);
        FocusManager.setFocusParams(mFavLayout, params);
        mFavLayout.setVisibility(View.GONE);
        favIcon = (ImageView)findViewById(R.id.topic_fav_icon);
        textViewFavor = (TextView)findViewById(R.id.fav_text);
        mFavLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int position = mCurrentRecommendItemSelectPos;
                if(position<0){
                    position=0;
                }
                if (hasFocus) {
                    setDrawableFavor(R.drawable.icon_shoucang_focus);
                    textViewFavor.setTextColor(ResUtil.getColor(R.color.white));
                    textViewFavor.getPaint().setFakeBoldText(true);
                    if (mRecyclerView!=null&&position<mRecyclerView.getChildCount()
                            &&!isBackBgGroundType){
                        View view = mRecyclerView.getChildAt(position);
                        if (view!=null&&view instanceof ItemClassicBase
                        &&!isUnFullScreenNotPlay()){
                            ((ItemClassicBase)view).setPlayingState(true);
                        }
                    }
                } else {
                    // Unfocused icon reflects the stored favourite state.
                    if(isFavor){
                        setDrawableFavor(R.drawable.icon_shoucang_done);
                    }else{
                        setDrawableFavor(R.drawable.icon_shoucang);
                    }
                    textViewFavor.getPaint().setFakeBoldText(false);
                    textViewFavor.setTextColor(ResUtil.getColor(R.color.white_opt40));
                }
            }
        });
        mFavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicking toggles the state: unfavouring deletes the topic's row, favouring
                // stores a playlist row whose link, for topic id 123, ends in
                // "://new_topic?from=topicfav&type=0&id=123".
                if(isFavor){
                    isFavor = false;
                    SqlPlayListDao.deleteById(mTopicId);
                    clickFavTbs("unfavor");
                }else{
                    try {
                        isFavor = true;
                        PlayListItemdb item = new PlayListItemdb();
                        // The stored date is wall-clock time.
                        item.date = System.currentTimeMillis();
                        item.playListId = mTopicId;
                        item.title = mTitle;
                        item.iconUrl = coverUrl;
                        item.uriContent = MiscUtils.getAppKey() + "://new_topic?from=topicfav&type=0&id=" + mTopicId;
                        JSONObject itemObj = new JSONObject();
                        itemObj.put("type", "topic");
                        item.strJson = itemObj.toString();
                        SqlPlayListDao.updateFavor(item, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clickFavTbs("favor");
                }
                // Refreshes text and icon after either branch; a failed database write in the
                // favour branch is only printed, so the flag still reads true.
                setFavor(isFavor);
            }
        });
    }

    /**
     * Shows the button immediately and reads the stored state 100 ms later on the weak handler, so
     * the text and icon update after that delay.
     */
    private void initFavState(){
        if (mFavLayout!=null) {
            mFavLayout.setVisibility(View.VISIBLE);
        }
        mRaptorContext.getWeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFavor = SqlPlayListDao.isFavor(mTopicId);
                setFavor(isFavor);
            }
        },100);
    }

    /**
     * Returns the loaded drawable, or null when loading or setting it fails.
     */
    public Drawable setDrawableFavor(int rid) {
        Drawable drawable = null;
        try {
            drawable = ResUtil.getDrawable(rid);
            favIcon.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Text follows the favourite state, but the icon is the focus icon whenever the button has
     * focus, whatever the state.
     */
    private void setFavor(boolean isFavor) {
        try {
            Logger2.debug(TAG, "setFavor="+isFavor);
            this.isFavor=isFavor;
            if (this.isFavor) {
                textViewFavor.setText(ResUtil.getString(R.string.favor_ok));
                if (mFavLayout.hasFocus()){
                    setDrawableFavor(R.drawable.icon_shoucang_focus);
                } else {
                    setDrawableFavor(R.drawable.icon_shoucang_done);
                }
            } else {
                textViewFavor.setText(ResUtil.getString(R.string.topic_favor_title2));
                if (mFavLayout.hasFocus()){
                    setDrawableFavor(R.drawable.icon_shoucang_focus);
                } else {
                    setDrawableFavor(R.drawable.icon_shoucang);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters recommend mode even when the URL is empty; a loaded picture is bound to the video
     * background with the node, but playback is not started and no ticket is kept, so the load is
     * never cancelled.
     */
    private void loadRecommendBg(String picBg, final ENode node){
        isFocusRecommend = true;
        if (!TextUtils.isEmpty(picBg)){
            int screenW = mImageBgW;
            int screenH = mImageBgH;
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "loadRecommendBg: picBgUrl = " + picBg +", width = " + screenW + ", height = " + screenH);
            }
            ImageLoader.create(getContext()).load(ImageUrlBuilder.build(picBg, screenW, screenH))
                .resize(screenW, screenH).listener(new ImageLoadListener() {
                @Override
                public void onImageReady(Drawable drawable) {
                    if(BusinessConfig.debugEnabled){
                        Logger2.error(TAG, "image load succ: ");
                    }
                    mItemVideoBackground.setBackImageDrawable(drawable == null ? mRaptorContext
                            .getResourceKit().getDrawable(R.drawable.background_gradient) : drawable);
                    mItemVideoBackground.bindData(node);
                }

                @Override
                public void onLoadFail(Exception e, Drawable drawable) {
                    Logger2.error(TAG, "image load failed: " + e.getMessage());
                }
            }).start();
        }
    }

    /**
     * Recommend mode hides the favourite button and main layout with INVISIBLE, keeping their
     * space, while normal mode removes the recommend views with GONE; each view is changed only
     * when its visibility differs.
     */
    private void updateRecommendState(boolean hasFucus){
        try{
            if (hasFucus){
                if (mRecommendDes.getVisibility()!= View.VISIBLE){
                    mRecommendDes.setVisibility(View.VISIBLE);
                }
                if (mRecommendImageView.getVisibility()!=View.VISIBLE){
                    mRecommendImageView.setVisibility(View.VISIBLE);
                }
                if (mFavLayout.getVisibility()!=View.INVISIBLE){
                    mFavLayout.setVisibility(View.INVISIBLE);
                }
                if (mMainLayout.getVisibility()!=View.INVISIBLE){
                    mMainLayout.setVisibility(View.INVISIBLE);
                }
            }else{
                if (mRecommendDes.getVisibility()!= View.GONE){
                    mRecommendDes.setVisibility(View.GONE);
                }
                if (mRecommendImageView.getVisibility()!=View.GONE){
                    mRecommendImageView.setVisibility(View.GONE);
                }
                if (mFavLayout.getVisibility()!=View.VISIBLE){
                    mFavLayout.setVisibility(View.VISIBLE);
                }
                if (mMainLayout.getVisibility()!=View.VISIBLE){
                    mMainLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /** 收藏专题Tbs **/
    private void clickFavTbs(String favorType) {
        // Name and id are added only when non-empty, together with the favour type and a fixed spm
        // value, then reported as a click event for this page.
        try {
            ConcurrentHashMap<String, String> params =
                new ConcurrentHashMap<String, String>();
            if(!TextUtils.isEmpty(mTitle)){
                MapUtils.putValue(params, "topic_name", mTitle);
            }
            if(!TextUtils.isEmpty(mTopicId)){
                MapUtils.putValue(params, "topic_id", mTopicId);
            }
            MapUtils.putValue(params, "favor_type", favorType);
            MapUtils.putValue(params, "spm-cnt", "a2o4r.12846514.0.0");
            UTReporter.getGlobalInstance().reportClickEvent("click_collect",
                    params, getPageName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gaining focus limits the focus render area after 1000 ms to the band from 400 dp down to the
     * screen bottom across this item's width, but only if focus is still held then; losing focus
     * clears the area to zero at once.
     */
    @Override
    public void handleFocusState(boolean hasFocus) {
        super.handleFocusState(hasFocus);
        try {
            if (BusinessConfig.debugEnabled){
                Logger2.debug(TAG, "handleFocusState=else="
                    +getParentRootView()+",width="
                    +getWidth()+",hasFocus="+hasFocus);
            }
            if (hasFocus) {
                mRaptorContext.getWeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BusinessConfig.debugEnabled){
                            Logger2.debug(TAG, "handleFocusState=setFocusClipRect=");
                        }
                        if (!hasFocus() || getParentRootView() == null) {
                            return;
                        }
                        getParentRootView().getFocusRender().setFocusArea(0,
                                ScreenUtils.dpToPx(mRaptorContext.getContext(),400.0F),
                                getWidth(), NetworkUtil.getScreenHeight(mRaptorContext.getContext()));
                    }
                },1000);
            } else {
                getParentRootView().getFocusRender().setFocusArea(0,0,0,0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the animation flag set in startPlay, then starts only when nothing is playing, the
     * background exists and data is bound, recording whether the start succeeded.
     */
    protected Runnable mStartPlayRunnable = new Runnable() {
        @Override
        public void run() {
            setAnimPlaying(false);  //播放动画开始时在恢复状态为0
            if (!mIsStartedPlay && mItemVideoBackground != null && mData != null) {
                mIsStartedPlay = mItemVideoBackground.startPlay();
                 if(UIKitConfig.isDebugMode()) {
                    Logger2.info(TAG, "startPlay: " + mIsStartedPlay);
                 }
            } else {
               if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "startPlay, mIsStartedPlay: " +	mIsStartedPlay +
                         ", mItemVideoBack: " +     mItemVideoBackground + ", mData = null: "
                             +(mData == null));
               }
            }
        }
    };

    /**
     * Acts only on focus gain: stops playback and cancels a pending picture load; marking the
     * effect released makes the next movie selection replay even at the same position.
     */
    private OnKitItemFocusChangeListener mOnItemFocusChangeListener = new OnKitItemFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                try {
                    stopPlay();
                    if (mPageBackgroundTicket != null) {
                        mPageBackgroundTicket.cancel();
                        mIsRecommendEffectReleased = true;
                    }
                    // The recommend name and focusBgPic come from the item's extra JSON; missing
                    // JSON leaves the text empty and passes a null URL, which loads nothing.
                    if (view != null && view instanceof ItemBase) {
                        ENode node = ((ItemBase) view).getData();
                        EItemClassicData data = (EItemClassicData) node.data.s_data;
                        if (data != null) {
                            XJsonObject json = data.extra != null ? data.extra.xJsonObject : null;
                            mRecommendDes.setText(json != null ? json.optString("name") : "");
                            loadRecommendBg(json != null ? json.optString("focusBgPic") : null, node);
                        }
                        Logger2.debug(TAG, "itemBase.getData():=");
                    }
                    // Reported on every focus gain, but exposureRecommendTopicItems sends it only
                    // once until a movie selection clears the flag.
                    exposureRecommendTopicItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * True when property topiclist_small is empty and either topiclist_small_no is set or the
     * small window is playable; while true, startPlay does nothing and playing icons stay hidden.
     */
    public boolean isUnFullScreenNotPlay() {
        return TextUtils.isEmpty(DeviceInfo.getProperty("topiclist_small", ""))
                && (!TextUtils.isEmpty(DeviceInfo.getProperty("topiclist_small_no", "")) || YingshiConfig.isSmallWindowPlayable(null));
    }

    /**选择组件上报*/
    public void exposureTopicItems(int position) {
        // Reports the whole grid row of the selected position once per row change; with four
        // columns, position 5 gives row 5/4+1 = 2, indices 4 to 7, and with six entries only 4 and
        // 5 are sent.
        try {
            isRecommendUpload=false;
            if (mRecyclerView!= null && mDataList!= null) {
                if (mDataList.size()>0){
                    int first = position / mNumColumns + 1;
                    Logger2.debug(TAG, "exposureVideoItems, "
                            + ", first: " + first + ", selectNum: " + selectNum);
                    if (selectNum != first) {
                        List<ENode> exposureList = new ArrayList<>();
                        for (int i = (first * mNumColumns - mNumColumns);
                             i < mNumColumns * first; i++) {
                            if(i <= mDataList.size() - 1) {
                                exposureList.add(mDataList.get(i));
                            }
                        }
                        if (exposureList.size() > 0) {
                            ((ExposureReporter)mRaptorContext.getReporter()).reportExposure(exposureList,
                                    getTbsInfo(),getCommonParams("program"));
                        }
                    }
                    // Stored even when nothing was reported, so reselecting within the same row
                    // never reports again.
                    selectNum = first;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**精彩推荐上报*/
    public void exposureRecommendTopicItems() {
        // Resetting selectNum makes the next movie selection report its row again, even one
        // reported before.
        try {
            Logger2.debug(TAG, "exposureRecommendTopicItems, "
                + ", first: " + "selectNum: " +"isRecommendUpload="+isRecommendUpload);
            selectNum = -1;
            if (mRecommendList != null && !isRecommendUpload &&mRecommendList.size()>0) {
                ((ExposureReporter)mRaptorContext.getReporter()).reportExposure(mRecommendList,
                        getTbsInfo(),getCommonParams("recommend"));
                isRecommendUpload  =true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared exposure parameters; the type is "program" for grid rows and "recommend"
     * for the recommend list.
     */
    private ConcurrentHashMap<String, String> getCommonParams(String type){
        ConcurrentHashMap<String, String> tbsParams =
                new ConcurrentHashMap<>();
        MapUtils.putValue(tbsParams,
                "topic_name", mTitle);
        MapUtils.putValue(tbsParams,
                "topic_id", mTopicId);
        MapUtils.putValue(tbsParams,
                "topic_type", type);
        return tbsParams;
    }
}
