/*
 * Shows a live sports match as a TV list item: a title, two teams with badges and names, a
 * three-digit score for each team drawn from digit images, a status line, up to four buttons, and
 * an embedded live video view. updateCommonItems reads the extra JSON of the second child node
 * into fields and a LiveReservations record, then calls updateMatchState and updateMatchScore.
 * While the state is ongoing, a Handler fires MSG_UPDATE_MATCH_INFO, which runs requestMatchInfo
 * on a TaskExecutor worker; the score is posted back to the view and the next poll is queued. The
 * same handler starts and stops the title marquee, and unbindData drops every pending message,
 * cancels badge loads and resets the views.
 */
package com.youku.tv.live.item;

import com.yunos.tv.common.log.Logger2;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.live.LiveRoomActivity;
import com.youku.tv.live.parser.ClassicDataParser;
import com.youku.tv.live.entity.LiveApiClient;
import com.youku.tv.live.entity.LiveMatchScore;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.widget.NormalMarqueeTextView;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Builds on ItemLive and uses its fields mItemVideoLive, mbComponentSelected, mLiveState, mData,
 * mRaptorContext and mIsCommonItemsLoaded. Child views are looked up in onFinishInflate, so init,
 * bind and update calls must come after inflation.
 */
public class ItemLiveMatch extends ItemLive {
    private static final String TAG = "ModuleLiveMatch";
    /**
     * Handler message codes. handleMessage removes any other queued message with the same code
     * before acting, so repeated sends collapse into one run.
     */
    private static final int MSG_UPDATE_MATCH_INFO = 1001;
    private static final int MSG_START_MARQUEE = 1002;
    private static final int MSG_STOP_MARQUEE = 1003;

    /**
     * Default poll interval in seconds, multiplied by 1000 where it is used. It is also the floor
     * applied when a poll is rescheduled after a request.
     */
    private static final int DAFAULT_UPDATE_MATCH_DURATION = 30;

    private View mLiveMatchLayout;
    private NormalMarqueeTextView mMatchTitle;
    private ImageView mMatchVsView;
    private View mScoreLayout;
    /**
     * Each team has three digit images for hundreds, tens and units; updateMatchScore hides
     * leading zero digits.
     */
    private ImageView mFirstTeamScoreHigh;
    private ImageView mFirstTeamScoreMid;
    private ImageView mFirstTeamScoreLow;
    private ImageView mSecondTeamScoreHigh;
    private ImageView mSecondTeamScoreMid;
    private ImageView mSecondTeamScoreLow;
    private ImageView mFirstTeamIcon;
    private ImageView mSecondTeamIcon;
    private TextView mFirstTeamName;
    private TextView mSecondTeamName;
    private ImageView mFirstTeamNoneIcon;
    private ImageView mSecondTeamNoneIcon;
    private TextView mMatchStatus;
    private ItemLiveMatchBtn mFuncBtn;
    private ItemLiveMatchBtn mBizBtn1;
    private ItemLiveMatchBtn mBizBtn2;
    private ItemLiveMatchBtn mBizBtn3;

    /**
     * Tickets for badge image loads started in updateCommonItems; unbindData cancels them before
     * it resets the icons to the default badge.
     */
    private ImageLoadTicket mFirstTeamIconTicket;
    private ImageLoadTicket mSecondTeamIconTicket;

    /**
     * Rebuilt on every updateCommonItems and handed to the reserve button in updateMatchState when
     * the match has not started.
     */
    private LiveReservations mLiveReservation;

    /**
     * Match id and sportType from the JSON, passed to LiveApiClient.requestMatchInfo on each poll.
     */
    private String mMatchId;
    private String mMatchType;
    /**
     * Last scores after updateMatchScore has clamped them to 0..999.
     */
    private int mFirstTeamScore;
    private int mSecondTeamScore;
    /**
     * Keeps at most one score request in flight. requestMatchInfo sets it and the worker's finally
     * block clears it.
     */
    private boolean mIsMatchInfoRequesting;

    /**
     * Poll interval in milliseconds, read again from config on each bindData.
     */
    private int mUpdateDuration;

    /**
     * Indexed by digit value; updateMatchScore clamps scores to 0..999, so every index it uses is
     * between 0 and 9.
     */
    private int[] mNumPicRes = {
            R.drawable.count_0_unfocus,
            R.drawable.count_1_unfocus,
            R.drawable.count_2_unfocus,
            R.drawable.count_3_unfocus,
            R.drawable.count_4_unfocus,
            R.drawable.count_5_unfocus,
            R.drawable.count_6_unfocus,
            R.drawable.count_7_unfocus,
            R.drawable.count_8_unfocus,
            R.drawable.count_9_unfocus
    };

    public ItemLiveMatch(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public ItemLiveMatch(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ItemLiveMatch(Context context) {
        this(context, null);
    }

    /**
     * The child views exist only after inflation, so initLiveMatch runs here rather than in a
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLiveMatch();
    }

    /**
     * Caches every child view that the binding and update methods later read. A missing id would
     * give null and fail on first use.
     */
    private void initLiveMatch(){
        mItemVideoLive = (ItemVideoLive) findViewById(R.id.live_video_item);
        mLiveMatchLayout = findViewById(R.id.live_match_layout);
        // When the match layout loses focus, each of the four buttons is told to drop its focused
        // state, so none is left looking highlighted.
        mLiveMatchLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mFuncBtn.handleFocusState(false);
                    mBizBtn1.handleFocusState(false);
                    mBizBtn2.handleFocusState(false);
                    mBizBtn3.handleFocusState(false);
                }
            }
        });
        mMatchTitle = (NormalMarqueeTextView) findViewById(R.id.live_match_title);
        // Caps the title's marquee count at one.
        mMatchTitle.setMaxMarqueeCount(1);
        mMatchVsView = (ImageView) findViewById(R.id.match_team_vs);
        mScoreLayout = findViewById(R.id.match_team_score_layout);
        mFirstTeamScoreHigh = (ImageView) findViewById(R.id.match_first_team_score_num_high);
        mFirstTeamScoreMid = (ImageView) findViewById(R.id.match_first_team_score_num_mid);
        mFirstTeamScoreLow = (ImageView) findViewById(R.id.match_first_team_score_num_low);
        mSecondTeamScoreHigh = (ImageView) findViewById(R.id.match_second_team_score_num_high);
        mSecondTeamScoreMid = (ImageView) findViewById(R.id.match_second_team_score_num_mid);
        mSecondTeamScoreLow = (ImageView) findViewById(R.id.match_second_team_score_num_low);
        mFirstTeamIcon = (ImageView) findViewById(R.id.match_first_team_icon);
        mSecondTeamIcon = (ImageView) findViewById(R.id.match_second_team_icon);
        mFirstTeamName = (TextView) findViewById(R.id.match_first_team_name);
        mSecondTeamName = (TextView) findViewById(R.id.match_second_team_name);
        mFirstTeamNoneIcon = (ImageView) findViewById(R.id.match_first_team_none);
        mSecondTeamNoneIcon = (ImageView) findViewById(R.id.match_second_team_none);
        mMatchStatus = (TextView) findViewById(R.id.match_team_state_text);
        mFuncBtn = (ItemLiveMatchBtn) findViewById(R.id.live_match_btn1);
        mBizBtn1 = (ItemLiveMatchBtn) findViewById(R.id.live_match_btn2);
        mBizBtn2 = (ItemLiveMatchBtn) findViewById(R.id.live_match_btn3);
        mBizBtn3 = (ItemLiveMatchBtn) findViewById(R.id.live_match_btn4);
    }

    /**
     * Passes the raptor context on to the video view and to all four buttons; the buttons come
     * from initLiveMatch, so inflation must already have happened.
     */
    @Override
    public void init(RaptorContext raptorContext) {
        super.init(raptorContext);
        if (mItemVideoLive != null) {
            mItemVideoLive.init(getRaptorContext());
        }
        mFuncBtn.init(mRaptorContext);
        mBizBtn1.init(mRaptorContext);
        mBizBtn2.init(mRaptorContext);
        mBizBtn3.init(mRaptorContext);
    }

    /**
     * Inside LiveRoomActivity the base selection callback is skipped, and selection follows
     * onContentListOffset instead.
     */
    @Override
    public void onComponentSelectedChanged(boolean selected) {
        if (!(mRaptorContext.getActivity() instanceof LiveRoomActivity)) {
            super.onComponentSelectedChanged(selected);
        }
    }

    /**
     * 内容列表移动回调
     */
    public void onContentListOffset(boolean isOffset) {
        Logger2.d(TAG, "onContentListOffset, isOffset: " + isOffset);
        handleSelectedChange(!isOffset);
    }

    /**
     * Acts only when the selection actually changes. When selected, it starts delayed playback and
     * schedules the marquee after 1000 ms; otherwise it stops playback and the marquee at once.
     * Removing the opposite marquee message first keeps a queued start from firing after a stop,
     * and the reverse.
     */
    private void handleSelectedChange(boolean mbComponentSelected) {
        if (this.mbComponentSelected != mbComponentSelected) {
            this.mbComponentSelected = mbComponentSelected;

            if (mItemVideoLive != null) {
                if (mbComponentSelected) {
                    startPlayDelay();
                } else {
                    stopPlay();
                }
            }

            if (mbComponentSelected) {
                mHandler.removeMessages(MSG_STOP_MARQUEE);
                mHandler.sendEmptyMessageDelayed(MSG_START_MARQUEE, 1000L);
            } else {
                mHandler.removeMessages(MSG_START_MARQUEE);
                mHandler.sendEmptyMessageDelayed(MSG_STOP_MARQUEE, 0);
            }
        }
    }

    /**
     * The config value is in seconds and is converted to ms; for example "45" gives 45000. A
     * non-numeric value throws inside the try, and the 30000 default stays. A value below 30 is
     * returned as is, for example "10" gives 10000.
     */
    private int getUpdateMatchInfoDuration() {
        int duration = DAFAULT_UPDATE_MATCH_DURATION * 1000;
        try {
            duration = Integer.parseInt(ConfigManager.getInstance().getConfig("home_update_match_score_duration", String.valueOf(DAFAULT_UPDATE_MATCH_DURATION))) * 1000;
        }catch (Exception e){
            e.printStackTrace();
        }
        if (BusinessCommonConfig.debugMode){
            Logger2.i(TAG, "getUpdateMatchInfoDuration: duration = " + duration);
        }
        return duration;
    }

    /**
     * 请求直播视频播放器焦点
     */
    public void requestItemVideoViewFocus() {
        if (mItemVideoLive != null) {
            mItemVideoLive.requestFocus();
        }
    }

    /**
     * The poll interval is read after super.bindData returns. In the live room, selection is then
     * synced with the list's current offset.
     */
    @Override
    public void bindData(ENode data) {
        super.bindData(data);

        mUpdateDuration = getUpdateMatchInfoDuration();

        if (mRaptorContext != null && mRaptorContext.getActivity() instanceof LiveRoomActivity) {
            onContentListOffset(((LiveRoomActivity)mRaptorContext.getActivity()).isContentListOffset());
        }
    }

    /**
     * Resets only when data is bound. removeCallbacksAndMessages(null) drops pending polls,
     * marquee messages and any reschedule runnable posted by a finished request. The views are
     * returned to the empty look: no VS or score, blank title and status, and placeholder icons
     * for both teams.
     */
    @Override
    public void unbindData() {
        if (mData != null) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            if (mFirstTeamIconTicket != null) {
                mFirstTeamIconTicket.cancel();
            }
            mFirstTeamIconTicket = null;
            mFirstTeamIcon.setImageDrawable(getResources().getDrawable(R.drawable.default_match_team_icon));

            if (mSecondTeamIconTicket != null) {
                mSecondTeamIconTicket.cancel();
            }
            mSecondTeamIconTicket = null;
            mSecondTeamIcon.setImageDrawable(getResources().getDrawable(R.drawable.default_match_team_icon));

            mMatchVsView.setVisibility(GONE);
            mScoreLayout.setVisibility(GONE);
            mMatchTitle.setText("");
            mFirstTeamName.setVisibility(GONE);
            mFirstTeamNoneIcon.setVisibility(VISIBLE);
            mSecondTeamName.setVisibility(GONE);
            mSecondTeamNoneIcon.setVisibility(VISIBLE);
            mMatchStatus.setText("");
        }

        super.unbindData();
    }

    @Override
    public boolean isNeedUpdateWhenRoomChanged() {
        return true;
    }

    /**
     * Uses the no-argument Handler, so it runs on the looper of the thread that builds this view.
     * Every message here touches views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            removeMessages(msg.what);
            switch (msg.what) {
                case MSG_UPDATE_MATCH_INFO:
                    requestMatchInfo();
                    break;
                case MSG_START_MARQUEE:
                    if (mMatchTitle != null) {
                        mMatchTitle.startMarquee();
                    }
                    break;
                case MSG_STOP_MARQUEE:
                    if (mMatchTitle != null) {
                        mMatchTitle.stopMarquee();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Skips the call if a request is already running. The network call runs on a TaskExecutor
     * worker, and the score is applied through View.post on the UI thread. The finally block
     * clears the flag and schedules the next poll.
     */
    private void requestMatchInfo() {
        if (BusinessCommonConfig.debugMode){
            Logger2.i(TAG, "requestMatchInfo: matchId = " + mMatchId + ", matchType = " + mMatchType + ", isRequesting = " + mIsMatchInfoRequesting);
        }
        if (!mIsMatchInfoRequesting) {
            mIsMatchInfoRequesting = true;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LiveMatchScore score = LiveApiClient.requestMatchInfo(mMatchId, mMatchType);
                        // A null result leaves the displayed score unchanged, but polling still
                        // continues.
                        if (score != null) {

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Highlight is true because polls run only while the match is
                                    // ongoing.
                                    updateMatchScore(score.firstTeamScore, score.secondTeamScore, true);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Logger2.w(TAG, "requestMatchInfo failed: " + e.getMessage());
                    }finally {
                        // This runs whether the request succeeded, returned null or threw, so
                        // polling keeps going. The next poll is queued on the handler thread only
                        // while data is bound and the match is ongoing. The flag is cleared first
                        // so that the next scheduled message can start a new request.
                        mIsMatchInfoRequesting = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mData == null || mLiveState != LIVE_STATE.LIVE_STATE_ONGOING) {
                                    return;
                                }
                                mHandler.removeMessages(MSG_UPDATE_MATCH_INFO);
                                // Raises the interval to at least 30000 ms. With a config of "10",
                                // the first poll, which is scheduled by updateMatchState, waits
                                // 10000 ms, and every later one waits 30000.
                                if (mUpdateDuration < DAFAULT_UPDATE_MATCH_DURATION * 1000){
                                    mUpdateDuration = DAFAULT_UPDATE_MATCH_DURATION * 1000;
                                }
                                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MATCH_INFO, mUpdateDuration);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Uses the item's own liveState first: 0, 1 and 2 map to before, ongoing and after. Any other
     * value falls back to liveStatus in the extra JSON of the second child node, and the state
     * stays UNKNOW if that is absent or unmatched. Example: liveState 5 with a second child whose
     * liveStatus is 1 gives ONGOING.
     */
    @Override
    protected ItemLiveBase.LIVE_STATE getLiveState(ENode data) {
        ItemLiveBase.LIVE_STATE liveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_UNKNOW;

        if (data != null){
            EItemClassicData itemClassicData = ClassicDataParser.parse(data);
            if (itemClassicData.liveState == 0){
                liveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_BEFORE;
            }else if (itemClassicData.liveState == 1){
                liveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_ONGOING;
            }else if (itemClassicData.liveState == 2){
                liveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_AFTER;
            }else if (data.nodes != null && data.nodes.size() >= 2){
                itemClassicData = ClassicDataParser.parse(data.nodes.get(1));
                IXJsonObject dataJson = itemClassicData.extra != null ?
                        itemClassicData.extra.xJsonObject : null;
                if (dataJson != null) {
                    int liveStatus = dataJson.optInt("liveStatus");
                    switch (liveStatus) {
                        case 0:
                            liveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_BEFORE;
                            break;
                        case 1:
                            liveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_ONGOING;
                            break;
                        case 2:
                            liveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_AFTER;
                            break;
                    }
                }
            }
        }
        return liveState;
    }

    @Override
    public void updateCommonItems(ENode data) {
        // Needs at least two child nodes, because the match JSON is read from the node at index 1.
        if (data == null || data.nodes == null || data.nodes.size() < 2) {
            return;
        }
        if (BusinessCommonConfig.debugMode) {
            Logger2.d(TAG, "updateCommonItems: mLiveState = " + mLiveState);
        }
        EItemClassicData itemClassicData = ClassicDataParser.parse(data.nodes.get(1));
        IXJsonObject dataJson = itemClassicData.extra != null ?
                itemClassicData.extra.xJsonObject : null;
        // A new reservation is created even when the JSON is null, so the reserve button never
        // receives a record left from an earlier binding.
        mLiveReservation = new LiveReservations();
        if (dataJson != null) {
            try {
                // When the payload carries cacheData, the loaded flag is left as it was.
                if (!dataJson.has("cacheData")){
                    mIsCommonItemsLoaded = true;
                }
                String matchTitle = dataJson.optString("matchTitle");
                mLiveReservation.matchTitle = matchTitle;
                mMatchTitle.setText(TextUtils.isEmpty(matchTitle) ? "" : matchTitle);
                // The marquee is scheduled only when the title does not fit, as reported by
                // isNeedMarquee.
                if (mMatchTitle.isNeedMarquee()) {
                    mHandler.removeMessages(MSG_STOP_MARQUEE);
                    mHandler.sendEmptyMessageDelayed(MSG_START_MARQUEE, 1000L);
                }
                String homeTeamBadge = dataJson.optString("homeTeamBadge");
                if (!TextUtils.isEmpty(homeTeamBadge)) {
                    mLiveReservation.homeTeamBadge = homeTeamBadge;
                    // The ticket is kept so unbindData can cancel the load.
                    mFirstTeamIconTicket = ImageLoader.with(getContext())
                            .load(homeTeamBadge)
                            .placeholder(R.drawable.default_match_team_icon)
                            .into(mFirstTeamIcon)
                            .build();
                }
                String homeTeamName = dataJson.optString("homeTeamName");
                if (!TextUtils.isEmpty(homeTeamName)) {
                    mLiveReservation.homeTeamName = homeTeamName;
                    mFirstTeamName.setText(homeTeamName);
                }
                // The team shows the placeholder icon only when both badge and name are empty. If
                // only the name is present, the icon view is shown with whatever drawable it
                // holds, which unbindData resets to the default badge.
                if (TextUtils.isEmpty(homeTeamBadge) && TextUtils.isEmpty(homeTeamName)){
                    mFirstTeamNoneIcon.setVisibility(VISIBLE);
                    mFirstTeamIcon.setVisibility(GONE);
                    mFirstTeamName.setVisibility(GONE);
                }else {
                    mFirstTeamNoneIcon.setVisibility(GONE);
                    mFirstTeamIcon.setVisibility(VISIBLE);
                    mFirstTeamName.setVisibility(VISIBLE);
                }

                String guestTeamBadge = dataJson.optString("guestTeamBadge");
                if (!TextUtils.isEmpty(guestTeamBadge)) {
                    mLiveReservation.guestTeamBadge = guestTeamBadge;
                    mSecondTeamIconTicket = ImageLoader.with(getContext())
                            .load(guestTeamBadge)
                            .placeholder(R.drawable.default_match_team_icon)
                            .into(mSecondTeamIcon)
                            .build();
                }
                String guestTeamName = dataJson.optString("guestTeamName");
                if (!TextUtils.isEmpty(guestTeamName)) {
                    mLiveReservation.guestTeamName = guestTeamName;
                    mSecondTeamName.setText(guestTeamName);
                }
                if (TextUtils.isEmpty(guestTeamBadge) && TextUtils.isEmpty(guestTeamName)){
                    mSecondTeamNoneIcon.setVisibility(VISIBLE);
                    mSecondTeamIcon.setVisibility(GONE);
                    mSecondTeamName.setVisibility(GONE);
                }else {
                    mSecondTeamNoneIcon.setVisibility(GONE);
                    mSecondTeamIcon.setVisibility(VISIBLE);
                    mSecondTeamName.setVisibility(VISIBLE);
                }
                mLiveReservation.liveId = dataJson.optString("liveId");
                mLiveReservation.programId = dataJson.optString("programId");
                mMatchId = dataJson.optString("matchId");
                mLiveReservation.matchId = mMatchId;
                mMatchType = dataJson.optString("sportType");
                mLiveReservation.isPay = dataJson.optString("isPay");
                // The same goal values are stored both in the fields used for display and in the
                // reservation record.
                mLiveReservation.liveStatus = dataJson.optInt("liveStatus");
                mFirstTeamScore = dataJson.optInt("homeTeamGoal");
                mLiveReservation.homeTeamGoal = mFirstTeamScore;
                mSecondTeamScore = dataJson.optInt("guestTeamGoal");
                mLiveReservation.guestTeamGoal = mSecondTeamScore;
                mLiveReservation.liveUri = dataJson.optString("uri");
                // Button links come from the paramExt object when present, otherwise from the
                // top-level JSON. In the fallback case, the promotion "uri" below is the same
                // value stored as liveUri.
                IXJsonObject paramExtJson = dataJson.optJSONObject("paramExt");
                if (paramExtJson == null) {
                    paramExtJson = dataJson;
                }
                if (BusinessConfig.debugEnabled) {
                    Logger2.d(TAG, " param ext: " + paramExtJson);
                }

                // A non-empty weexUri turns the second button into a schedule link with its own
                // icons and label; an empty one hides it.
                String scheduleUri = paramExtJson.optString("weexUri");
                if (!TextUtils.isEmpty(scheduleUri)) {
                    EItemClassicData itemData = new EItemClassicData();
                    itemData.bizType = "URI";
                    ItemLiveMatchBtn.ButtonData btnData = new ItemLiveMatchBtn.ButtonData();
                    btnData.focusIconRes = R.drawable.module_live_matchinfo_focus;
                    btnData.normalIconRes = R.drawable.module_live_matchinfo_unfocus;
                    btnData.unreservedText = getResources().getString(R.string.live_match_schedule_text);
                    itemData.customData = btnData;
                    try {
                        XJsonObject jsonObject = new XJsonObject();
                        jsonObject.put("uri", scheduleUri);
                        itemData.extra = new EExtra(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBizBtn1.bindData(getItem(itemData));
                    mBizBtn1.setVisibility(VISIBLE);
                } else {
                    mBizBtn1.setVisibility(GONE);
                }

                // The data link is stored with a "weex@" prefix, so dataUri "abc" becomes
                // "weex@abc".
                String dataUri = paramExtJson.optString("dataUri");
                if (!TextUtils.isEmpty(dataUri)) {
                    EItemClassicData itemData = new EItemClassicData();
                    itemData.bizType = "URI";
                    ItemLiveMatchBtn.ButtonData btnData = new ItemLiveMatchBtn.ButtonData();
                    btnData.focusIconRes = R.drawable.module_live_data_panel_focus;
                    btnData.normalIconRes = R.drawable.module_live_data_panel_unfocus;
                    btnData.unreservedText = getResources().getString(R.string.live_match_data_text);
                    itemData.customData = btnData;
                    try {
                        IXJsonObject jsonObject = new XJsonObject();
                        jsonObject.put("uri", "weex@" + dataUri);
                        itemData.extra = new EExtra(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBizBtn2.bindData(getItem(itemData));
                    mBizBtn2.setVisibility(VISIBLE);
                } else {
                    mBizBtn2.setVisibility(GONE);
                }

                // The promotion button gets no ButtonData, only a background picture from picUrl
                // and the link.
                String promotionUri = paramExtJson.optString("uri");
                if (!TextUtils.isEmpty(promotionUri)) {
                    EItemClassicData itemData = new EItemClassicData();
                    itemData.bizType = "URI";
                    itemData.bgPic = paramExtJson.optString("picUrl");
                    try {
                        XJsonObject jsonObject = new XJsonObject();
                        jsonObject.put("uri", promotionUri);
                        itemData.extra = new EExtra(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBizBtn3.bindData(getItem(itemData));
                    mBizBtn3.setVisibility(VISIBLE);
                } else {
                    mBizBtn3.setVisibility(GONE);
                }
            } catch (Exception e) {
                Logger2.e(TAG, "getMatchInfoFromExtraJson error: ", e);
            }
        }
        // The score is highlighted only while the match is ongoing.
        updateMatchState(mLiveState);
        updateMatchScore(mFirstTeamScore, mSecondTeamScore, mLiveState == LIVE_STATE.LIVE_STATE_ONGOING);
    }

    /**
     * A state change refreshes the status views and polling only; the score digits are not redrawn
     * here.
     */
    @Override
    protected void updateLiveStateItems(LIVE_STATE oldState) {
        updateMatchState(mLiveState);
    }

    /**
     * 刷新预约按钮
     */
    public void refreshReserve(){
        if (BusinessCommonConfig.debugMode){
            Logger2.d(TAG, "refreshReserve: mLiveState = " + mLiveState);
        }
        if (mLiveState == LIVE_STATE.LIVE_STATE_BEFORE && mFuncBtn.getVisibility() == VISIBLE){
            mFuncBtn.bindData(mFuncBtn.getData());
        }
    }

    /**
     * Branches on mLiveState. UNKNOW matches no case and leaves all views and polling as they
     * were.
     */
    public void updateMatchState(LIVE_STATE liveState) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.d(TAG, "updateMatchState: liveState = " + liveState);
        }
        switch (mLiveState) {
            case LIVE_STATE_BEFORE:
                mMatchVsView.setVisibility(VISIBLE);
                mScoreLayout.setVisibility(GONE);
                mMatchStatus.setText(getResources().getString(R.string.live_match_status_before));
                mMatchStatus.setTextColor(getResources().getColor(R.color.item_text_color_unselect_default));
                mMatchStatus.setCompoundDrawables(null, null, null, null);

                // The reserve button uses buttonType 1 and carries the match type and reservation
                // record built in updateCommonItems.
                EItemClassicData itemData = new EItemClassicData();
                ItemLiveMatchBtn.ButtonData btnData = new ItemLiveMatchBtn.ButtonData();
                btnData.focusIconRes = R.drawable.module_live_reserve_focus;
                btnData.normalIconRes = R.drawable.module_live_reserve_unfocus;
                btnData.reservedIconRes = R.drawable.module_live_reserve_active;
                btnData.unreservedText = getResources().getString(R.string.reserve_btn_text1);
                btnData.reservedText = getResources().getString(R.string.reserve_btn_text2);
                btnData.buttonType = 1;
                btnData.matchType = mMatchType;
                btnData.liveReservation = mLiveReservation;
                itemData.customData = btnData;
                mFuncBtn.bindData(getItem(itemData));
                mFuncBtn.setVisibility(VISIBLE);
                // Polling is cancelled in the before and after states; only the ongoing state
                // schedules it.
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_UPDATE_MATCH_INFO);
                }
                break;
            case LIVE_STATE_ONGOING:
                mMatchVsView.setVisibility(GONE);
                mScoreLayout.setVisibility(VISIBLE);
                mMatchStatus.setText(getResources().getString(R.string.live_match_status_ongoing));
                mMatchStatus.setTextColor(getResources().getColor(R.color.item_text_color_unselect_default));
                try {
                    Drawable ongoingDrawable = getResources().getDrawable(R.drawable.module_live_ongoing_icon);
                    // The ongoing icon is sized 26.67 by 19.33 dp and padded 6 dp through
                    // convertDpToPixel.
                    ongoingDrawable.setBounds(0, 0, convertDpToPixel(getContext(), 26.67f), convertDpToPixel(getContext(), 19.33f));
                    mMatchStatus.setCompoundDrawablePadding(convertDpToPixel(getContext(), 6f));
                    mMatchStatus.setCompoundDrawables(ongoingDrawable, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mFuncBtn.setVisibility(GONE);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_UPDATE_MATCH_INFO);
                    // The first poll waits mUpdateDuration as read from config, without the 30000
                    // ms floor that later polls get.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MATCH_INFO, mUpdateDuration);
                }
                break;
            case LIVE_STATE_AFTER:
                mMatchVsView.setVisibility(GONE);
                mScoreLayout.setVisibility(VISIBLE);
                mMatchStatus.setText(getResources().getString(R.string.live_match_status_after));
                mMatchStatus.setTextColor(getResources().getColor(R.color.item_text_color_unselect_default));
                mMatchStatus.setCompoundDrawables(null, null, null, null);

                mFuncBtn.setVisibility(GONE);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_UPDATE_MATCH_INFO);
                }
                break;
        }
    }

    /**
     * Clamps each score to 0..999 and splits it into digits. Example: 7 gives high 0, mid 0, low
     * 7; both leading digits are hidden and "7" shows. 105 gives 1, 0, 5; the mid digit stays
     * visible because the high digit is not zero. The units digit is always visible, so 0 shows as
     * "0".
     */
    public void updateMatchScore(int firstTeamScore, int secondTeamScore, boolean highLight) {

        if (BusinessCommonConfig.debugMode){
            Logger2.i(TAG, "updateMatchScore: firstTeamScore = " + firstTeamScore + ", secondTeamScore = " + secondTeamScore + ", highLight = " + highLight);
        }

        if (firstTeamScore < 0){
            firstTeamScore = 0;
        }
        if (firstTeamScore > 999){
            firstTeamScore = 999;
        }

        if (secondTeamScore < 0){
            secondTeamScore = 0;
        }
        if (secondTeamScore > 999){
            secondTeamScore = 999;
        }

        mFirstTeamScore = firstTeamScore;
        mSecondTeamScore = secondTeamScore;

        int firstTeamScoreHigh = firstTeamScore / 100;
        // Tens digit: remove the hundreds, then divide by 10. For example, 347 - 300 = 47, and 47
        // / 10 = 4.
        int firstTeamScoreMid = (firstTeamScore - (firstTeamScoreHigh * 100)) / 10;
        int firstTeamScoreLow = firstTeamScore % 10;

        int secondTeamScoreHigh = secondTeamScore / 100;
        int secondTeamScoreMid = (secondTeamScore - (secondTeamScoreHigh * 100)) / 10;
        int secondTeamScoreLow = secondTeamScore % 10;

        mFirstTeamScoreHigh.setImageDrawable(getDrawable(getContext(), mNumPicRes[firstTeamScoreHigh]));
        mFirstTeamScoreMid.setImageDrawable(getDrawable(getContext(), mNumPicRes[firstTeamScoreMid]));
        mFirstTeamScoreLow.setImageDrawable(getDrawable(getContext(), mNumPicRes[firstTeamScoreLow]));

        mSecondTeamScoreHigh.setImageDrawable(getDrawable(getContext(), mNumPicRes[secondTeamScoreHigh]));
        mSecondTeamScoreMid.setImageDrawable(getDrawable(getContext(), mNumPicRes[secondTeamScoreMid]));
        mSecondTeamScoreLow.setImageDrawable(getDrawable(getContext(), mNumPicRes[secondTeamScoreLow]));

        if (firstTeamScoreHigh == 0){
            mFirstTeamScoreHigh.setVisibility(GONE);
        }else {
            mFirstTeamScoreHigh.setVisibility(VISIBLE);
        }
        if (firstTeamScoreHigh == 0 && firstTeamScoreMid == 0){
            mFirstTeamScoreMid.setVisibility(GONE);
        }else {
            mFirstTeamScoreMid.setVisibility(VISIBLE);
        }

        if (secondTeamScoreHigh == 0){
            mSecondTeamScoreHigh.setVisibility(GONE);
        }else {
            mSecondTeamScoreHigh.setVisibility(VISIBLE);
        }
        if (secondTeamScoreHigh == 0 && secondTeamScoreMid == 0){
            mSecondTeamScoreMid.setVisibility(GONE);
        }else {
            mSecondTeamScoreMid.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns null when the context is null, and setImageDrawable(null) then clears the digit.
     */
    private Drawable getDrawable(Context context, int resId) {
        return context != null ? context.getResources().getDrawable(resId) : null;
    }

    /**
     * Scales through the activity's UI scale when hosted in a BaseActivity; otherwise the dp value
     * is truncated, so 26.67 becomes 26 pixels.
     */
    private int convertDpToPixel(Context context, float dp) {
        return context != null && context instanceof BaseActivity ? ((BaseActivity) getContext()).getDelegate().getUiScale().toPixel(dp) : (int) dp;
    }

    /**
     * Wraps button data in a level-3 ENode with the classic data as s_data, the form the buttons'
     * bindData receives.
     */
    private ENode getItem(EItemClassicData dataItem) {
        ENode item = new ENode();
        item.level = 3;
        EData eData = new EData();
        eData.s_data = dataItem;
        item.data = eData;
        return item;
    }
}
