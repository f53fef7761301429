/*
 * A focusable live-match button whose behaviour depends on a ButtonData object carried in the
 * bound item's customData. It can act as a plain item, as a reservation button, or ignore clicks.
 * bindData loads the background picture, copies the reservation fields and sets the reserve state
 * by looking for the live id in the shared NetLiveReserveManager list. It then re-runs focus
 * handling so the icon, text and background match that state. A reservation click may first go
 * through a login check; otherwise createReservation sends the request on a background task. The
 * result listener registered in initViews adds the reservation to the shared list and clears the
 * isRequesting guard.
 */
package com.youku.tv.live.item;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.widget.RoundImageView;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.common.BackgroundTasks;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.manager.NetLiveReserveManager;
import com.yunos.tv.manager.UserReserveManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class ItemLiveMatchBtn extends ItemBase {

    /**
     * Serializable carrier stored in EItemClassicData.customData. This view writes isReserved and
     * focusState back into it, so that state lives with the data object rather than the view.
     */
    public static class ButtonData implements java.io.Serializable {
        public int buttonType = BTN_TYPE_NORMAL;

        public LiveReservations liveReservation;
        public String reservedText;
        public String unreservedText;
        public int reservedIconRes;
        public int normalIconRes;
        public int focusIconRes;

        public String matchType;// API需要,添加预约接口所需

        public boolean isReserved;// 是否已经预约
        /**
         * Starting at NONE means the first handleFocusState call in either direction redraws;
         * clearViewsData resets it to NONE for the same reason.
         */
        public int focusState = FOCUS_STATE_NONE;
    }

    private static final String TAG            = "ItemLiveMatchBtn";

    /**
     * NORMAL hands clicks to the base item, RESER runs the reservation flow, and YUB clicks do
     * nothing.
     */
    private final static int    BTN_TYPE_NORMAL = 0;
    private final static int    BTN_TYPE_RESER  = 1;
    private final static int    BTN_TYPE_YUB    = 2;

    private final static int    FOCUS_STATE_NONE = -1;
    private final static int    FOCUS_STATE_LOSE = 0;
    private final static int    FOCUS_STATE_GAIN = 1;

    /**
     * STATE_NORMAL means the match can still be reserved, TYPE_UNRESERVE means its live id is
     * already in the shared list, and TYPE_RESERVE means there is no live id to reserve.
     */
    private final static int    STATE_NORMAL   = 0;
    private final static int    TYPE_UNRESERVE = 1;
    private final static int    TYPE_RESERVE   = 2;
    private int                 mReserveState  = STATE_NORMAL;

    protected RoundImageView    mMainImage;
    protected ImageView         mIconImage;
    protected ImageLoadTicket   mMainImageTicket;
    protected TextView          mTitle;

    protected ButtonData        mButtonData;

    private LiveReservations    mLiveReservation;
    private String              mLiveId;
    private String              mMatchId;
    private String              mMatchType;         // API需要,添加预约接口所需

    private UserReserveManager  mUserReserveProManager;

    /**
     * Set before the background request and cleared only from the result listener, so clicks made
     * while a request is in flight send nothing.
     */
    private boolean             isRequesting;       //添加限制操作，防止快速重复操作

    public ItemLiveMatchBtn(Context context) {
        this(context, null);
    }

    public ItemLiveMatchBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLiveMatchBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // One manager per view; the listener below is registered once here and serves every later
        // createReservation call.
        mUserReserveProManager = new UserReserveManager(mRaptorContext.getContext());
        mMainImage = (RoundImageView) findViewById(R.id.mainImage);
        mMainImage.setNeedHandleRoundImage(true);
        mMainImage.setCornerRadius(convertDpToPixel(getContext(), 4));
        mIconImage = (ImageView) findViewById(R.id.live_match_btn_icon);
        mTitle = (TextView) findViewById(R.id.live_match_btn_text);

        mUserReserveProManager.setResultListener(new UserReserveManager.ReserveResultListener() {

            @Override
            public void onReserveResult(boolean success, int errCode) {
                if (success) {
                    // add reservations
                    LiveReservations reservations = new LiveReservations(mLiveReservation);
                    NetLiveReserveManager.getInstance().addReservation(reservations);
                    // Posting moves the flag reset and the toast onto the view's message queue,
                    // since they touch view state.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            isRequesting = false;
                            if (mData != null) {
                                // The flag is always cleared; the toast shows only while data is
                                // still bound.
                                Toast.makeText(getContext(), getResources().getString(R.string.reserve_success_tip),
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // On failure the guard is cleared right away and no toast is shown, so the
                    // user can click again.
                    isRequesting = false;
                }
            }
        });
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        setScaleValue(UIKitConfig.secondaryFocusScale);
    }

    @Override
    public void bindData(final ENode data) {
        super.bindData(data);
        // The cast requires s_data to be an EItemClassicData; a null data or data.data fails here
        // before the null check below.
        EItemClassicData s_data = (EItemClassicData) data.data.s_data;
        if (s_data != null) {
            if (!TextUtils.isEmpty(s_data.bgPic)) {
                // The ticket is kept so clearViewsData can cancel a load that is still pending; a
                // failed load leaves the image unchanged.
                mMainImageTicket = ImageLoader.create(getContext()).load(s_data.bgPic).placeholder(null)
                    .into(new ImageLoadListener() {
                        @Override
                        public void onImageReady(Drawable drawable) {
                            mMainImage.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadFail(Exception e, Drawable fallbackDrawable) {
                        }
                    }).start();
            }
            // If customData is not a ButtonData, mButtonData keeps whatever it held before, or
            // null after unbindData.
            if (s_data.customData instanceof ButtonData) {
                mButtonData = (ButtonData) s_data.customData;
            }

            if (mButtonData != null) {
                mMatchType = mButtonData.matchType;
                mLiveReservation = mButtonData.liveReservation;
                // The reserve state is only recomputed for reservation buttons that have a
                // reservation; other button types keep the previous mReserveState.
                if (mButtonData.buttonType == BTN_TYPE_RESER && mLiveReservation != null) {
                    mLiveId = mLiveReservation.liveId;
                    mMatchId = mLiveReservation.matchId;
                    mReserveState = STATE_NORMAL;
                    // An empty live id cannot be reserved, so clicking shows the "no reserve"
                    // toast.
                    if (TextUtils.isEmpty(mLiveId)) {
                        mReserveState = TYPE_RESERVE;
                    } else {
                        List reservationList =
                            NetLiveReserveManager.getInstance().getReservations();
                        // A null list leaves the state at STATE_NORMAL, so the button offers
                        // reserving.
                        if (reservationList != null) {
                            if (BusinessCommonConfig.debugMode) {
                                Logger2.debug(TAG, "bindData: reservationList.size = " + reservationList.size());
                            }

                            boolean hasReserved = false;
                            // Linear scan that matches on liveId only and ignores matchId. With
                            // list ids "a","b" and mLiveId "b", the match is found on the second
                            // entry and the state becomes TYPE_UNRESERVE.
                            for (Iterator localIterator = reservationList.iterator(); localIterator
                                .hasNext();) {
                                LiveReservations reservation = (LiveReservations) localIterator.next();
                                if (mLiveId.equals(reservation.liveId)) {
                                    hasReserved = true;
                                    break;
                                }
                            }
                            if (hasReserved) {
                                mReserveState = TYPE_UNRESERVE;
                            }
                        }
                    }
                    // Mirrors the state into the data object so handleFocusState picks the
                    // reserved text and icon.
                    mButtonData.isReserved = mReserveState == TYPE_UNRESERVE;
                }
            }
        } else {
            Logger2.warn(TAG, "bindData with not EItem data!");
        }
        // Re-runs focus handling for the current focus with the new data in place.
        onFocusChange(this, hasFocus());
    }

    @Override
    public void unbindData() {
        // Only drops the references; the image ticket and views are reset in clearViewsData.
        mData = null;
        mButtonData = null;
    }

    @Override
    protected void clearViewsData() {
        if (mMainImage != null) {
            if (mMainImageTicket != null) {
                mMainImageTicket.cancel();
            }
            mMainImageTicket = null;
            mMainImage.setImageDrawable(null);
        }
        mIconImage.setImageDrawable(null);
        // Resetting to NONE lets the next focus call redraw even if the direction is the same as
        // before.
        if (mButtonData != null) {
            mButtonData.focusState = FOCUS_STATE_NONE;
        }
    }

    @Override
    public void handleFocusState(boolean gainFocus) {
        if (gainFocus) {
            // Returns early when already in the gained state, so repeated calls do not redraw.
            if (mButtonData == null || mButtonData.focusState == FOCUS_STATE_GAIN) {
                return;
            }
            mButtonData.focusState = FOCUS_STATE_GAIN;
            // A reserved icon takes precedence over the focus icon; a resource id of 0 means unset
            // and leaves the current icon in place.
            if (mButtonData.isReserved && mButtonData.reservedIconRes != 0) {
                mIconImage.setImageResource(mButtonData.reservedIconRes);
            } else if (mButtonData.focusIconRes != 0) {
                mIconImage.setImageResource(mButtonData.focusIconRes);
            }
            mTitle.setText(mButtonData.isReserved ? mButtonData.reservedText : mButtonData.unreservedText);
            mTitle.setTextColor(getResources().getColor(R.color.white));
            setBackgroundDrawable(getDrawable(getContext(), R.drawable.func_view_bg_unfocus));
            // The focus drawable is set last, so it is the background that remains.
            setBackgroundDrawable(getDrawable(getContext(), R.drawable.func_view_bg_focus));
        } else {
            if (mButtonData == null || mButtonData.focusState == FOCUS_STATE_LOSE) {
                return;
            }
            mButtonData.focusState = FOCUS_STATE_LOSE;
            if (mButtonData.isReserved && mButtonData.reservedIconRes != 0) {
                mIconImage.setImageResource(mButtonData.reservedIconRes);
            } else if (mButtonData.normalIconRes != 0) {
                mIconImage.setImageResource(mButtonData.normalIconRes);
            }
            mTitle.setText(mButtonData.isReserved ? mButtonData.reservedText : mButtonData.unreservedText);
            mTitle.setTextColor(getResources().getColor(R.color.item_text_color_unselect_default));
            setBackgroundDrawable(getDrawable(getContext(), R.drawable.func_view_bg_unfocus));
        }
    }

    @Override
    public void onClick(View v) {
        // Missing ButtonData is treated like a normal item.
        if (mButtonData == null || mButtonData.buttonType == BTN_TYPE_NORMAL) {
            super.onClick(v);
        } else if (mButtonData.buttonType == BTN_TYPE_RESER) {
            if (mData == null || mButtonData.liveReservation == null) {
                return;
            }
            if (BusinessCommonConfig.debugMode) {
                Logger2.info(TAG, "onReserveClick: mReserveState = " + mReserveState);
            }
            // In the reservable state with an Activity context that also implements
            // com.ut.mini.b_2, LoginManager.checkAndJump is asked first. When it returns true, the
            // reservation is not sent and customData is set to true to mark that it is still
            // pending.
            if (mReserveState == STATE_NORMAL) {
                if (mRaptorContext.getContext() instanceof Activity
                    && mRaptorContext.getContext() instanceof com.ut.mini.b_2) {
                    if (LoginManager.instance().checkAndJump((Activity) mRaptorContext.getContext(),
                        ((com.ut.mini.b_2) mRaptorContext.getContext()).b())) {
                        if (mData != null) {
                            // The mData check matters because getClassic returns a detached
                            // instance when no data is bound, and a write to it would be lost.
                            getClassic().customData = true;
                        }
                        return;
                    }
                }
                createReservation();
            } else if (mReserveState == TYPE_UNRESERVE) {
                // Each toast is created once and reused, so repeated clicks show the same toast
                // instance.
                if (mReservedToast == null) {
                    mReservedToast = Toast.makeText(getContext(), getResources().getString(
                        R.string.match_state_before_already_reserved_text), Toast.LENGTH_SHORT);
                }
                mReservedToast.show();
            } else if (mReserveState == TYPE_RESERVE) {
                if (mNoReserveToast == null) {
                    mNoReserveToast = Toast.makeText(getContext(), getResources().getString(
                        R.string.match_state_before_no_reserve_text), Toast.LENGTH_SHORT);
                }
                mNoReserveToast.show();
            }
        } else if (mButtonData.buttonType == BTN_TYPE_YUB) {
            // no action for this button type
        }
    }

    private Toast mReservedToast;
    private Toast mNoReserveToast;

    /**
     * Clears the pending-login Boolean flag only when customData holds a Boolean, so a ButtonData
     * in customData is left untouched.
     */
    public void createReservation() {
        if (mData != null && getClassic().customData instanceof Boolean) {
            getClassic().customData = false;
        }
        if (!isRequesting) {
            isRequesting = true;
            // The fields are read when the task runs, so a rebind before then changes which ids
            // are sent.
            BackgroundTasks.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(mLiveId)) {
                        Map<String, String> reserveMap = new HashMap<String, String>();
                        // match_id and match_type are added together and only when a match id
                        // exists; match_type may still be null.
                        if (!TextUtils.isEmpty(mMatchId)) {
                            reserveMap.put("match_id", mMatchId);
                            reserveMap.put("match_type", mMatchType);
                        }
                        // 调用预约接口
                        mUserReserveProManager.reserveLive(mLiveId, reserveMap, null);
                    }
                }
            });
        }
    }

    /**
     * With a null context this returns null, and setBackgroundDrawable(null) then removes the
     * background.
     */
    private Drawable getDrawable(Context context, int id) {
        if (context != null) {
            return context.getResources().getDrawable(id);
        }
        return null;
    }

    /**
     * Only a BaseActivity context gets real scaling; any other context uses the dp value as
     * pixels, so 4 dp becomes 4 px.
     */
    private int convertDpToPixel(Context context, float dp) {
        if (context != null && context instanceof BaseActivity) {
            return ((BaseActivity) getContext()).getDelegate().getResourceKit().dpToPixel(dp);
        } else {
            return (int) dp;
        }
    }

    /**
     * Re-runs bindData to check the reserve state against the shared list again; it needs mData to
     * be bound, because bindData dereferences it.
     */
    public void refreshReserve() {
        bindData(mData);
    }

    /**
     * Returns a fresh empty instance when nothing is bound, so callers need no null checks, but
     * anything written to it is discarded.
     */
    private EItemClassicData getClassic() {
        if (mData != null && mData.data != null && mData.data.s_data != null) {
            return (EItemClassicData) mData.data.s_data;
        }
        return new EItemClassicData();
    }
}
