/*
 * A video list item with a reservation panel beside the player: a title, a subtitle, a broadcast
 * prefix and time, and a reserve button. bindData reads the live and program ids from the item's
 * extra JSON. It registers once with the shared UserReservationManager and sets mReserveState and
 * the button label from the ids. Pressing the button either sends a reservation through
 * UserReserveManager or opens the my-reservations page. Change notifications and request results
 * update the state and the label. Playback follows component selection through a delayed start
 * runnable and stopPlay. unbindData clears the texts, stops playback, unregisters the listener and
 * releases the request manager.
 */
package com.youku.uikit.item.impl.video;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.event.item.EventReserveUpdate;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.router.IntentRouter;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.utils.ReserveUris;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.entity.UserReservations;
import com.yunos.tv.manager.UserReservationManager;
import com.yunos.tv.manager.UserReserveManager;
import com.yunos.tv.util.ResUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 预约视频
 */
public class ItemVideoReserve extends ItemVideoBase {
    private static final String TAG = "ItemVideoReserve";

    private ViewGroup mReserveLayout;           //预约区域布局

    /**
     * 视频对应节目的预约状态  1：已预约  0：未预约
     */
    private int mReserveState = 0;

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mPubPre;                   //播出信息前缀
    private TextView mPubTime;                  //节目播出时间

    private ViewGroup mReserveBtn;              //预约按钮
    private TextView mReserveText;              //预约按钮文字
    private UserReserveManager mUserReserveProManager;//预约请求管理器

    /**
     * start play delay time
     */
    private int mStartDelayTime = 500;

    private boolean mIsStartedPlay = false;

    /**
     * Blocks a second createReservation while one is in flight; it is cleared by the request
     * callback, by a successful result, or by clearViewsData.
     */
    private boolean isRequesting;               //请求状态

    /**
     * Set in bindData from whether liveId is non-empty; chooses between reserveLive and
     * reserveProgram, and stops EventReserveUpdate being posted for live reservations.
     */
    private boolean isLiveReserve = false;      //是否是直播预约
    private String mProgramId;                //节目ID
    private String mLiveId;                   //直播间ID
    private String mProgramName;              //节目名字
    private String mProgramPic;               //节目图片地址

    /**
     * 预约按钮点击事件
     */
    private View.OnClickListener mOnReserveClickListener = new View.OnClickListener() {
        // With state 0 the click sends a reservation request and reports the click, but leaves the
        // label alone; the label changes only when the result listener reports success. Any other
        // state opens the my-reservations URI.
        @Override
        public void onClick(View v) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.d(TAG, "onClick: mReserveState = " + mReserveState);
            }

            if (mReserveState == 0) {
                createReservation();
                ConcurrentHashMap<String, String> styleKeysMap = new ConcurrentHashMap<>();
                styleKeysMap.put("reserveState", String.valueOf(mReserveState));
                // 埋点
                mRaptorContext.getReporter().reportClick(mData, getTbsInfo());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ReserveUris.URI_MY_RESERVE));
                IntentRouter.startActivity(getContext(), intent, null, null);
            }
        }
    };

    /**
     * 视频点击事件
     */
    private View.OnClickListener mOnVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes clicks on the video window to the item's own click handling.
            ItemVideoReserve.this.onClick(v);
        }
    };


    /**
     * 预约变化监听事件
     */
    private UserReservationManager.ReservationChangeListener mOnUserDataChangedListener = new UserReservationManager.ReservationChangeListener() {

        @Override
        public void onDataChanged() {
            if (UIKitConfig.isDebugMode()) {
                Logger2.i(TAG, "onUserDataChanged");
            }
            if (mData != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshReserve();
                    }
                });
            }
        }
    };

    /**
     * 是否已注册监听器
     */
    private boolean isRegistUserData = false;

    /**
     * start play
     */
    protected Runnable mStartPlayRunnable = new Runnable() {

        @Override
        public void run() {
            boolean isSelected = isSelected();
            if ((isSelected || mbComponentSelected) && !mIsStartedPlay && mData != null) {
                mIsStartedPlay = startPlay();
                if (UIKitConfig.isDebugMode()) {
                    Logger2.d(TAG, "startPlay: " + mIsStartedPlay);
                }
            } else if (UIKitConfig.isDebugMode()) {
                Logger2.i(TAG, "startPlay, ignore, isSelected(): " + isSelected
                        + ", mbComponentSelected: " + mbComponentSelected + ", mIsStartedPlay: " + mIsStartedPlay
                        + ", mData = null: " + (mData == null));
            }
        }
    };

    public ItemVideoReserve(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemVideoReserve(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoReserve(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemVideoReserve(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        FocusParams selectorParams = updateSelectorRect();
        if(selectorParams != null) {
            FocusManager.setSelector(mVideoWindowContainer, selectorParams);
        }
        mVideoWindowContainer.setOnClickListener(mOnVideoClickListener);

        mReserveLayout = (ViewGroup) findViewById(R.id.reserve_layout);
        // The dp corner radius becomes pixels and is used for all four corners of the panel
        // background.
        int radius = mRaptorContext.getResourceKit().dpToPixel(UIKitConfig.cornerRadius);
        //构造背景
        mReserveLayout.setBackgroundDrawable(DrawableUtil.getRoundedDrawable(mRaptorContext.getResourceKit(),
                radius, radius,
                radius, radius, false
                , mRaptorContext.getItemParam().bgColor));
        //主标题
        mTitle = (TextView) findViewById(R.id.title);
        //副标题
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        //播出信息前缀
        mPubPre = (TextView) findViewById(R.id.publish_pre);
        //节目播出时间
        mPubTime = (TextView) findViewById(R.id.publish_time);
        mReserveBtn = (ViewGroup) findViewById(R.id.reserve_btn);
        mReserveBtn.setBackgroundDrawable(mRaptorContext.getResourceKit().loadDrawable(
                R.drawable.default_bg_item_button, false));
        mReserveBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleReserveFocusState(hasFocus);
            }
        });
        FocusParams btnFocusParams = new FocusParams();
        btnFocusParams.getScaleParam().setScale(UIKitConfig.secondaryFocusScale, UIKitConfig.secondaryFocusScale);
        btnFocusParams.getLightParam().setEnabled(true);
        FocusManager.setFocusParams(mReserveBtn, btnFocusParams);

        mReserveBtn.setOnClickListener(mOnReserveClickListener);

        //设置选中框背景
        FocusParams btnSelectorParams = updateSelectorBtn_R20();
        if(btnSelectorParams != null) {
            FocusManager.setSelector(mReserveBtn, btnSelectorParams);
        }
    }


    @Override
    protected void initAttribute() {
        super.initAttribute();
        try {
            // Replaces the 500 ms default with the configured delay, or with 2000 ms when the
            // lookup returns its default; a value that cannot be parsed is ignored.
            mStartDelayTime = Integer.parseInt(ConfigManager.getInstance().getValue("component_video_start_delay", String.valueOf(2000)));
        } catch (Exception e) {
            // ignore
        }
        mUserReserveProManager = new UserReserveManager(mRaptorContext.getContext());
        // On success the listener clears isRequesting, sets the state to reserved and changes the
        // label. Only for code 1 on a program reservation does it also broadcast the update; a
        // failed result changes nothing here and leaves isRequesting to the request callback.
        mUserReserveProManager.setResultListener(new UserReserveManager.ReserveResultListener() {
            @Override
            public void onReserveResult(boolean success, int code) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.i(TAG, "success = " + success + ", result = " + code + ",isLiveReserve=" + isLiveReserve);
                }
                if (success) {
                    isRequesting = false;
                    mReserveState = 1;
                    //已添加预约
                    mReserveText.setText(mRaptorContext.getResourceKit().getString(R.string.reserve_btn_text3));
                    if (code == 1) {
                        if (!isLiveReserve) {
                            // Cancels any pending update event before posting, so only the newest
                            // program id is queued.
                            mRaptorContext.getEventKit().cancelPost(EventReserveUpdate.getEventType());
                            mRaptorContext.getEventKit().post(new EventReserveUpdate(
                                    mProgramId
                            ), false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void handleAttribute() {
        // Turns the focus light off before the base attribute handling runs, so that handling
        // already sees it disabled.
        setEnableFocusLight(false); //不需要聚灯
        super.handleAttribute();
    }


    /**
     * Focused shows full white and the focused text style, unfocused shows the 60% white color;
     * nothing happens until bindData has found the label view.
     */
    private void handleReserveFocusState(boolean hasFocus) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.i(TAG, "handleReserveFocusState: hasFocus = " + hasFocus);
        }
        if (mReserveText != null) {
            if (hasFocus) {
                mReserveText.setTextColor(ResUtil.getColor(R.color.white));
                DrawableUtil.updateTextStyle(mReserveText, true);
            } else {
                mReserveText.setTextColor(ResUtil.getColor(R.color.white_opt60));
                DrawableUtil.updateTextStyle(mReserveText, false);
            }
        }
    }

    /**
     * 刷新预约状态
     */
    public void refreshReserve() {
        if (mReserveText != null) {
            boolean isReserve = false;
            if (!TextUtils.isEmpty(mLiveId)) {
                isReserve = UserReservationManager.getInstance().hasReservation(mLiveId);
            } else {
                isReserve = UserReservationManager.getInstance().hasReservation(mProgramId);
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.d(TAG, "isReserve = " + isReserve);
            }
            mReserveState = isReserve ? 1 : 0;
            if (mReserveState == 0) {
                //立即预约
                mReserveText.setText("立即预约");
            } else {
                //已预约  取消预约
                mReserveText.setText(mRaptorContext.getResourceKit().getString(R.string.reserve_btn_text3));
            }
        }
    }

    @Override
    public void bindData(ENode data) {
        super.bindData(data);
        if (isItemDataValid(data)) {
            EItemClassicData classicData = (EItemClassicData) data.data.s_data;
            mTitle.setText(classicData.title);
            mSubTitle.setText(classicData.subtitle);
            XJsonObject json = null;
            if (classicData.extra != null) {
                json = classicData.extra.xJsonObject;
            }

            if (json != null) {
                try {
                    mLiveId = json.optString("liveId");
                    mPubPre.setText(json.optString("pre"));
                    mPubTime.setText(json.optString("time"));
                    mProgramId = json.optString("programId");
                    mProgramName = json.optString("name");
                    mProgramPic = json.optString("picUrl");

                    // The flag keeps the listener from being added again on rebinding until
                    // unbindData removes it.
                    if (!isRegistUserData) {
                        isRegistUserData = true;
                        UserReservationManager.getInstance().addListener(mOnUserDataChangedListener);
                    }
                    //当前预约状态
                    boolean isReserve = false;
                    if (!TextUtils.isEmpty(mLiveId)) {
                        //直播
                        isLiveReserve = true;
                        isReserve = UserReservationManager.getInstance().hasReservation(mLiveId);
                    } else {
                        isLiveReserve = false;
                        if (!TextUtils.isEmpty(mProgramId)) {
                            isReserve = UserReservationManager.getInstance().hasReservation(mProgramId);
                        }
                    }
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.d(TAG, "isReserve = " + isReserve);
                    }
                    mReserveState = isReserve ? 1 : 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The label view is fetched here, and this is the first point where refreshReserve and
            // the focus handler can update it.
            mReserveText = (TextView) findViewById(R.id.reserve_text);
            if (mReserveState == 0) {
                //立即预约
                mReserveText.setText("立即预约");
            } else {
                //已预约  取消预约
                mReserveText.setText(mRaptorContext.getResourceKit().getString(R.string.reserve_btn_text3));
            }

            // Starts or stops playback for the new data according to the component's current
            // selection.
            onComponentSelectedChanged(mbComponentSelected);
        }
    }

    /**
     * Allows one request at a time. A live reservation is keyed by liveId and carries programId as
     * a parameter. A program reservation is built from the id, name and picture. Each callback
     * clears isRequesting whether or not it succeeded.
     */
    public void createReservation() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        if (isLiveReserve) {
            Map<String, String> params = new HashMap<>();
            params.put("programId", mProgramId);
            mUserReserveProManager.reserveLive(mLiveId, params, new UserReserveManager.ReserveCallback() {
                @Override
                public void onComplete(boolean success) {
                    isRequesting = false;
                }
            });
        } else {
            UserReservations reservations = new UserReservations(mProgramId, mProgramName, mProgramPic);
            mUserReserveProManager.reserveProgram(reservations, new UserReserveManager.ReserveCallback() {
                @Override
                public void onComplete(boolean success) {
                    isRequesting = false;
                }
            });
        }
    }

    @Override
    public void unbindData() {
        // Texts are cleared and playback stopped only while data is bound, but the listener is
        // removed and the manager released on every call.
        if (mData != null) {
            mTitle.setText("");
            mSubTitle.setText("");
            mPubPre.setText("");
            mPubTime.setText("");
            stopPlay();
        }


        if (isRegistUserData) {
            isRegistUserData = false;
            UserReservationManager.getInstance().removeListener(mOnUserDataChangedListener);
        }
        if (mUserReserveProManager != null) {
            mUserReserveProManager.release();
        }
        super.unbindData();
    }

    @Override
    protected void clearViewsData() {
        super.clearViewsData();
        mProgramId = null;
        mLiveId = null;
        mReserveState = 0;
        isRequesting = false;
    }


    @Override
    public void updateItemSelector() {
    }

    @Override
    public void onVideoInfoUpdated(EVideo video) {

    }

    @Override
    public void onVideoStateChanged(int state) {
        if (mVideoWindowBg != null) {
            if (state == 3) {
                changeWindowBgAlpha();
                invalidate();
                postInvalidate();
                setScreenAlwaysOn(true);
            } else if (state == 0 || state == 4 || state == -1) {
                resetWindowBgAlpha();
            }
        }
    }

    @Override
    public void onComponentSelectedChanged(boolean isComponentSelected) {
        super.onComponentSelectedChanged(isComponentSelected);
        if (isComponentSelected) {
            startPlayDelay();
        } else {
            stopPlay();
        }
    }

    /**
     * stop play video
     */
    protected void stopPlay() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "stopPlay: mIsStartedPlay = " + mIsStartedPlay);
        }

        if (mRaptorContext.getHandler() != null) {
            mRaptorContext.getHandler().removeCallbacks(mStartPlayRunnable);
        }
        if (mIsStartedPlay) {
            stopPlay(true);
            mIsStartedPlay = false;
        }
    }

    /**
     * start play video
     */
    protected void startPlayDelay() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "startPlay: mIsStartedPlay = " + mIsStartedPlay);
        }

        if (mRaptorContext.getHandler() != null) {
            mRaptorContext.getHandler().removeCallbacks(mStartPlayRunnable);
            if (!mRaptorContext.getHandler().postDelayed(mStartPlayRunnable, mStartDelayTime)) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.i(TAG, "startPlay, postDelayed failed, run directly");
                }
                //如果执行不成功再直接play一次
                mStartPlayRunnable.run();
            }
        }
    }
}
