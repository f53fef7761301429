/*
 * Drives the purchase buttons of a video detail page: it classifies the program's Charge into a
 * TBODetailType, shows zero, one or two buttons in the btn_lay row, styles them by focus, and
 * opens order, upgrade or VIP QR-code pages on click. New charge data enters through
 * onChargeUpdated, which updates the program, rebuilds the buttons, keeps focus in the container
 * and ends in callbackDetailPlay. The UPDATE_VIP_STATS broadcast, onResumeUpdate and payment
 * results ask VipStatusListener for a refresh. Coupon purchases pass through a BuyButtonView
 * dialog and OrderManager, and clicks and first exposures are sent as tracking events.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.report.DetailBehaviorReporter;
import com.youku.tv.detail.state.DetailStateListener;
import com.youku.tv.detail.utils.ChargeUtil;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.detail.widget.buy.BuyButtonView;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.utils.PriceUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.Charge;
import com.yunos.tv.entity.ChargeButton;
import com.yunos.tv.entity.Product;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.TBODetailType;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.listener.OpenVipListener;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Extends VideoChargeTip, whose callback, tipListener, detailType and isPackageCharge are used
 * throughout. One instance serves one detail page and must be released with onDestroy so its
 * broadcast receiver is unregistered from the shared helper.
 */
public class DetailBuyManager extends VideoChargeTip {
    private static final String TAG = "DetailBuyManager";
    private DetailBtnLayManager mBtnLayManager;
    private TBSInfo mTbsInfo;
    private VideoManager mPlayer;
    /**
     * Set by the player's boolean callback registered in setPlayer and cleared in onPayResult;
     * onChargeUpdated treats it like a purchase-state change when deciding whether to mark a
     * pending play callback.
     */
    private boolean mBoughtStateChanged = false;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * True after an UPDATE_VIP_STATS broadcast whose isUpdate extra is true; isUpdating reports it
     * and onResumeUpdate clears it.
     */
    private boolean mIsUpdating = false;
    /**
     * Login state recorded at construction and after each onChargeUpdated; isLoginChanged compares
     * the current state against it.
     */
    private boolean mWasLoggedIn = false;
    /**
     * Set in onChargeUpdated when a paid charge changes its bought state while logged in;
     * callbackDetailPlay consumes it once to show the bought toast.
     */
    private boolean mPendingPlayCallback = false;
    /**
     * Flag from the last updateVipStatus call: true on the broadcast path, false on the resume and
     * payment paths. onChargeUpdated passes it on to updateFocusStats.
     */
    private boolean mVipUpdated = false;
    /**
     * Static, so each constructor call overwrites it. The static setBtnFocusStyle uses the
     * function of the most recently built manager; instances use their own mDetailFunction.
     */
    private static DetailFunction sDetailFunction;
    private DetailFunction mDetailFunction;

    /**
     * Computed once when the class loads, by converting 40 dp through DetailHelper.dpToPx.
     */
    public static float sBtnGapPx = DetailHelper.dpToPx(40.0F);
    public static final String UPDATE_VIP_STATS = "com.yunos.update.buystats";
    private BroadcastReceiver mBuyStatsReceiver;
    private OrderManager mOrderManager;
    private final VipStatusListener mVipStatusListener;
    DetailStateListener mStateListener;
    private ViewGroup container;
    private ProgramRBO mProgram;
    private BuyButtonView mCouponDialog;
    /**
     * Static flag rewritten by setCurrentProgram: true only when the program's show_from is 11.
     * startQRCodeActivity reads it, so the program most recently set on any instance decides its
     * value.
     */
    private static boolean sIsSpecialSource = false;
    public static final String DEMAND = "0";
    public static final String PACKAGE = "5";
    /**
     * Lazily created by getPayManager and shared by every instance for registering and
     * unregistering the buy-state receiver.
     */
    private static LocalBroadcastHelper sPayManager = null;

    /**
     * Left and right button views come from DetailBtnLayManager slots 2 and 3. Each view's tag
     * holds its ButtonHolder, which the content setters read before writing text and style.
     */
    private View mLeftButton;
    private View mRightButton;
    private LinearLayout mBtnLayout;
    /**
     * Server-supplied ChargeButton models bound to the left and right views by updateLeftLayType.
     * Both are reset to null on each update, so exposures on the local TBODetailType path carry no
     * spm or scm.
     */
    private ChargeButton mVipButton;
    private ChargeButton mBuyButton;
    /**
     * Last chargeType passed to updateLeftLayType; sent as cashier_type in both exposure and click
     * events.
     */
    private int mCashierType;
    /**
     * Each becomes true the first time setButtonVisibility shows its button and is never cleared
     * here, so each exposure event is sent at most once per manager.
     */
    private boolean mLeftBtnShown = false;
    private boolean mRightBtnShown = false;
    /**
     * Focus and visibility snapshots taken by updateFocusStats before and after the buttons are
     * rebuilt, used to decide on relayout and refocus.
     */
    boolean mHadFocus = false;
    boolean mBothVisibleBefore = false;
    boolean mHasFocus = false;
    boolean mBothVisibleAfter = false;

    /**
     * Rejects a null DetailFunction before touching any other argument; the remaining arguments
     * are used without checks. Fields are assigned before registerBuyStatsReceiver and
     * setCurrentProgram because building the buttons reads mBtnLayManager, mStateListener and
     * mDetailFunction.
     */
    public DetailBuyManager(@NonNull DetailFunction detailFunction, @NonNull ViewGroup container, @NonNull ProgramRBO program, @NonNull DetailBuyManager.VipStatusListener listener, @NonNull DetailBtnLayManager btnLayMan) {
        if(detailFunction == null) {
            throw new IllegalArgumentException("init DetailBuyManager IDetailFunction is null");
        }

        // Overwrites the static function that setBtnFocusStyle relies on.
        this.sDetailFunction = detailFunction;
        this.mDetailFunction = detailFunction;
        this.container = container;
        this.mTbsInfo = detailFunction.getTbsInfo();
        this.mStateListener = detailFunction.getDetailAdapter();
        // Snapshot used by isLoginChanged to detect a login or logout while the page is away.
        this.mWasLoggedIn = LoginManager.instance().isLogin();
        DisplayMetrics dm = this.container.getResources().getDisplayMetrics();
        this.mScreenWidth = dm.widthPixels;
        // Height derived from the width by dividing by 1.7778 and rounding up; for a width of 1920
        // px, 1920 / 1.7778 is about 1079.99, which becomes 1080.
        this.mScreenHeight = (int) Math.ceil((double) (this.mScreenWidth / 1.7778D));
        this.mOrderManager = new OrderManager(detailFunction);
        this.mVipStatusListener = listener;
        this.mBtnLayManager = btnLayMan;
        // May be null when the container has no btn_lay view; updateFocusStats checks for that
        // before requesting layout.
        this.mBtnLayout = (LinearLayout)this.container.findViewById(R.id.btn_lay);
        this.registerBuyStatsReceiver();
        this.setCurrentProgram(program);
    }

    /**
     * Installs the left button into slot 2 only once and caches the view; later calls reuse
     * mLeftButton. Without a layout manager, mLeftButton stays null.
     */
    private void ensureLeftButton() {
        if (mLeftButton == null && mBtnLayManager != null) {
            mBtnLayManager.installButton(2);
            mLeftButton = mBtnLayManager.vipButton;
        }
    }

    /**
     * Calls installButton(3) on every call and re-reads buyButton into mRightButton; without a
     * layout manager, mRightButton keeps its previous value.
     */
    private void ensureRightButton() {
        if (mBtnLayManager != null) {
            mBtnLayManager.installButton(3);
            mRightButton = mBtnLayManager.buyButton;
        }
    }

    /**
     * Only a YingshiVideoManager gets the callback. It marks the bought state as changed, so the
     * next onChargeUpdated treats a paid charge as newly purchased even if isBought did not flip.
     */
    public void setPlayer(VideoManager builder) {
        mPlayer = builder;
        if (mPlayer instanceof YingshiVideoManager) {
            ((YingshiVideoManager) mPlayer).addBooleanCallback(new VideoManager.BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    mBoughtStateChanged = true;
                }
            });
        }
    }

    /**
     * Created on the first call from the application context and reused afterwards.
     */
    public static LocalBroadcastHelper getPayManager() {
        if (sPayManager == null) {
            sPayManager = LocalBroadcastHelper.getInstance(BusinessConfig.getApplicationContext());
        }
        return sPayManager;
    }

    /**
     * An isUpdate extra of true marks the current charge and its tvPayInfoResp as purchased right
     * away, then calls updateVipStatus(true) so the listener can refresh. A false or absent extra
     * only clears mIsUpdating. Exceptions during registration are swallowed, leaving the page
     * without broadcast updates.
     */
    private void registerBuyStatsReceiver() {
        try {
            mBuyStatsReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    Logger2.d(TAG, "mBroadcastReceiver detailBuyManager:");
                    if (intent != null) {
                        // The flag stays set until onResumeUpdate clears it, so isUpdating reports
                        // true in between.
                        mIsUpdating = intent.getBooleanExtra("isUpdate", false);
                        Logger2.d(TAG, "mBroadcastReceiver isUpdate:" + mIsUpdating);
                        if (mIsUpdating) {
                            // Updates the in-memory charge directly; without a program or charge
                            // this marking is skipped, but updateVipStatus still runs and ignores
                            // a null program itself.
                            if (mProgram != null && mProgram.charge != null) {
                                mProgram.charge.isPurchased = true;
                                if (mProgram.charge.tvPayInfoResp != null) {
                                    mProgram.charge.tvPayInfoResp.isPurchased = true;
                                }
                            }
                            updateVipStatus(true);
                        }
                    }
                }
            };
            IntentFilter demandFilter = new IntentFilter();
            demandFilter.addAction(UPDATE_VIP_STATS);
            getPayManager().registerReceiver(mBuyStatsReceiver, demandFilter);
        } catch (Exception e) {
        }

    }

    /**
     * Unregisters the buy-state receiver from the shared helper and lets OrderManager release its
     * own resources.
     */
    public void onDestroy() {
        Logger2.d(TAG, "onDestroy:");
        if (this.mBuyStatsReceiver != null) {
            getPayManager().unregisterReceiver(this.mBuyStatsReceiver);
        }

        if (this.mOrderManager != null) {
            this.mOrderManager.onDestroy();
        }
    }

    /**
     * True when a purchase broadcast is pending or the login state differs from the recorded one;
     * either case means program data should be reloaded.
     */
    public boolean isUpdating() {
        boolean isNeedUpdate = this.mIsUpdating || this.isLoginChanged();
        if(isNeedUpdate) {
            Logger2.d(TAG, "=isUpdateing==");
        }

        return isNeedUpdate;
    }

    /**
     * Compares only against the stored snapshot, which is refreshed in onChargeUpdated, so a login
     * followed by a logout between two updates counts as no change.
     */
    private boolean isLoginChanged() {
        Logger2.d(TAG, "=isNeedUpdateProgram==");
        boolean wasLoggedIn = false;
        if(this.mWasLoggedIn != LoginManager.instance().isLogin()) {
            wasLoggedIn = true;
            Logger2.d(TAG, "=isNeedUpdateProgram true==");
        }

        return wasLoggedIn;
    }

    /**
     * Handles three cases on return to the page. No broadcast but a login change asks the listener
     * to refresh with flag false. A broadcast with the same Charge object as before only clears
     * the flag. Otherwise, a broadcast with new charge data runs callbackDetailPlay, and no
     * broadcast clears the player's open-VIP listener; both clear the flag. program is
     * dereferenced only when mIsUpdating is true.
     */
    public void onResumeUpdate(ProgramRBO program) {
        Logger2.d(TAG, "OnResumeUpdate:" + this.mIsUpdating + ",mIsLoading=");
        if(!this.mIsUpdating && this.isLoginChanged()) {
            this.updateVipStatus(false);
        } else if(this.mIsUpdating && program.charge == this.mProgram.charge) {
            Logger2.w(TAG, "OnResumeUpdate ProgramRBO is not change return");
            this.mIsUpdating = false;
        } else {
            if(this.mIsUpdating) {
                this.callbackDetailPlay();
            } else if(this.mPlayer != null) {
                Logger2.w(TAG, "OnResumeUpdate setOpenVipListener null:");
                this.mPlayer.setOpenVipListener((OpenVipListener)null);
            }

            this.mIsUpdating = false;
        }

    }

    /**
     * Runs after every charge update. A pending flag shows the bought toast once, and only if the
     * current charge counts as bought. If the player exposes a boolean callback, the video is
     * switched and the callback receives whether the charge is VIP; otherwise onPayResult tells
     * the superclass callback the purchase state. Any exception, such as a null mProgram, ends the
     * method silently.
     */
    private void callbackDetailPlay() {
        Logger2.d(TAG, "callbackDetailPlay:" + this.mPendingPlayCallback);

        try {
            if(this.mPendingPlayCallback) {
                this.mPendingPlayCallback = false;
                // The pending flag is cleared before isBought is checked, so the toast is
                // attempted at most once per flag.
                if(this.mProgram != null && ChargeUtil.isBought(this.mProgram.charge)) {
                    this.mDetailFunction.showToastRes(R.string.yingshi_bought);
                }
            }

            if(this.mPlayer != null && this.mPlayer.getBooleanCallback() != null) {
                Logger2.d(TAG, "callbackDetailPlay:getOpenVipListener");
                if(this.mPlayer != null) {
                    this.mPlayer.onSwitchVideo();
                }

                this.mPlayer.getBooleanCallback().onResult(this.mProgram.charge != null && this.mProgram.charge.isVip);
            } else {
                Logger2.d(TAG, "callbackDetailPlay:setCallBack");
                this.onPayResult(this.mProgram.charge);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Stores the program, rebuilds the buttons from its charge and recomputes the static
     * special-source flag. A null charge leaves the buttons as they were, and a null program also
     * leaves sIsSpecialSource unchanged.
     */
    public void setCurrentProgram(ProgramRBO program) {
        Logger2.d(TAG, "setCurrentProgram");
        this.mProgram = program;
        if (this.mProgram != null) {
            if (this.mProgram.charge != null) {
                this.updateLeftLayType(this.mProgram.charge, this.mProgram.charge.chargeType);
            } else {
                Logger2.d(TAG, "setCurrentProgram mProgram.charge is null");
            }

            if (this.mProgram.getShow_from() == 11) {
                this.sIsSpecialSource = true;
            } else {
                this.sIsSpecialSource = false;
            }
        } else {
            Logger2.d(TAG, "setCurrentProgram mProgram is null");
        }
    }

    /**
     * Builds the coupon dialog only when an Activity is available; otherwise mCouponDialog stays
     * null. A coupon click checks the network (alerting on failure), sets the player's trial flag,
     * dismisses the dialog and then may go on to buyProduct.
     */
    private void initCouponDialog() {
        if (this.mDetailFunction != null && this.mDetailFunction.getActivity() != null) {
            this.mCouponDialog = new BuyButtonView(this.mDetailFunction.getActivity(), R.style.xuanji_style);
            this.mCouponDialog.setFrosted(YingshiConfig.isFrost);
            this.mCouponDialog.setCouponDialogListener(new BuyButtonView.CouponDialogListener() {
                @Override
                public void onCouponClick(View view) {
                    if (PlayGlobal.checkNetworkAndAlert(mDetailFunction.getActivity())) {
                        if (mPlayer != null && (mPlayer instanceof YingshiVideoManager)) {
                            ((YingshiVideoManager) mPlayer).setTrialFlag(true);
                        }
                        if (null != mCouponDialog) {
                            mCouponDialog.dismiss();
                        }
                        // The order is placed only when checkAndJump returns false; by then the
                        // dialog is already dismissed.
                        if (!LoginManager.instance().checkAndJump(mDetailFunction.getActivity(), "detail")) {
                            buyProduct();
                        }
                    }
                }
            });
        } else {
            Logger2.w(TAG, "initTboDemandDialog detailFunction == null");
        }
    }

    /**
     * Acts only on the dialog action make_coupon, which mTwoLeftClickListener sets through
     * showCoupon; that action submits an order using the coupon, and any other action is only
     * logged. The dialog is created first if needed, so this relies on an Activity being
     * available.
     */
    public void buyProduct() {
        Logger2.d(TAG, "==== buyProduct==");
        if (this.mCouponDialog == null) {
            initCouponDialog();
        }

        String action = this.mCouponDialog.getAction();
        if ("make_coupon".equals(action)) {
            Logger2.d(TAG, "==== buyProduct=coupon=");
            this.submitOrder(true);
        } else {
            Logger2.e(TAG, "==== buyProduct==buy==");
        }
    }

    /**
     * Builds a Product from the current charge (price narrowed to int, channel from show_from,
     * isPay false) and hands it to OrderManager with the show id, name and tracking info. Both
     * listeners are set before buildOrder so callbacks raised during the order are received; they
     * replace any set by an earlier order. Exceptions, such as a null charge, are printed and no
     * order is made.
     */
    private void submitOrder(boolean useCoupon) {
        try {
            Product product = new Product();
            product.currentPrice = (int) mProgram.charge.currentPrice;
            product.itemId = mProgram.charge.itemId;
            product.channel = String.valueOf(mProgram.getShow_from());
            product.isPay = false;

            mOrderManager.setStateListener(new OrderManager.OrderStateListener() {
                @Override
                public void onOrderStateChanged(final boolean isSuccess, final boolean isAuth) {
                    // Posted to the detail page: isAuth true calls onResumeDetail, false calls
                    // onPauseDetail.
                    Logger2.d(TAG, "order callbackResult success=" + isSuccess + ",isShow=" + isAuth);
                    mDetailFunction.postTask(new Runnable() {
                        @Override
                        public void run() {
                            if (isAuth) {
                                mDetailFunction.onResumeDetail();
                            } else {
                                mDetailFunction.onPauseDetail();
                            }
                        }
                    });
                }
            });

            mOrderManager.setPaymentListener(new OrderManager.OrderPaymentListener() {
                @Override
                public void onPaymentResult(boolean isSuccess) {
                    // Whatever the result, the page pauses and asks for a VIP refresh 1000 ms
                    // later; without a DetailFunction the refresh runs at once.
                    Logger2.d(TAG, "PayCallBack success=" + isSuccess);
                    if (null != mDetailFunction) {
                        mDetailFunction.postDelayedTask(new Runnable() {
                            @Override
                            public void run() {
                                mDetailFunction.onPauseDetail();
                                updateVipStatus(false);
                            }
                        }, 1000L);
                    }else{
                        updateVipStatus(false);
                    }
                }
            });

            String couponNo = null;
            // With a coupon, the charge's usedCouponNo is sent and onResumeDetail runs first
            // (logged as showing loading); without one, couponNo stays null.
            if (useCoupon) {
                couponNo = mProgram.charge.usedCouponNo;
                if (mDetailFunction != null) {
                    Logger2.d(TAG, "showLoading coupon=");
                    mDetailFunction.onResumeDetail();
                }
            }
            mOrderManager.buildOrder(product, couponNo, mProgram.getShow_showId(), mProgram.getShow_showName(), mTbsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the full form with no extra query parameters.
     */
    public static void startQRCodeActivity(Activity activity, TBSInfo tbsInfo, String orderId, String orderType, boolean isUp, ProgramRBO program) {
        startQRCodeActivity(activity, tbsInfo, orderId, orderType, isUp, program, null);
    }

    /**
     * Opens an order QR-code page through a URI whose scheme is the app key. Does nothing when the
     * network check fails, and logs any exception. A non-null program adds channel, category and
     * video id, and puts show_id and show_long_id into map, creating the map if null; a caller's
     * map is changed in place. Each map entry becomes a query parameter, with keys and values cast
     * to String.
     */
    public static void startQRCodeActivity(Activity activity, TBSInfo tbsInfo, String orderId, String orderType, boolean isUp, ProgramRBO program, Map<String, String> map) {
        Logger2.d(TAG, "startQRCodeActivity");
        try {
            if (PlayGlobal.checkNetworkAndAlert(activity)) {
                // A PACKAGE order with an empty id is sent with the literal text null as its
                // order_id.
                if (orderType.equals(PACKAGE) && TextUtils.isEmpty(orderId)) {//set orderId for package to avoid null
                    orderId = "null";
                }
                String channel = "";
                String showCategory = "";
                String videoId = "";
                if (program != null) {
                    channel = String.valueOf(program.getShow_from());
                    showCategory = String.valueOf(program.getShow_showCategory());
                    videoId = program.fileId;
                    if (map == null) {
                        map = new HashMap();
                    }
                    map.put("show_id", program.getShow_showId());
                    map.put("show_long_id", program.getshow_showLongId());
                }
                // A DEMAND order whose channel is 9 uses the show's long id as order id and never
                // takes the upgrade page. channel can only be 9 when program was non-null, so
                // program is set here.
                if (orderType.equals(DEMAND) && channel.equals(String.valueOf(9))) {
                    orderId = program.getshow_showLongId();
                    Logger2.d(TAG, "startQRCodeActivity show_id:" + orderId);
                    isUp = false;
                }

                // Invalidates preloaded media data on every launch that passes the network check,
                // before either page opens.
                MediaPreloadProxy.getInstance().invalidVideoData();
                // The upgrade page order_qrcode_common is used only when isUp is true and
                // chargeType is 3 or 5; its URI carries the upgrade qr_type but no order_id or
                // channel. For example, a package click with goldenUpgradeDiamondEnable true and
                // chargeType 3 comes here, while chargeType 2 falls through to order_qrcode.
                if (isUp && program != null && program.charge != null && (program.charge.chargeType == 3 || program.charge.chargeType == 5)) {
                    Uri.Builder builder = new Uri.Builder().scheme(MiscUtils.getAppKey())
                            .authority("order_qrcode_common")
                            .appendQueryParameter("qr_type", "QR_CODE_TYPE_UPGRADE")
                            .appendQueryParameter("from_where", "tv_detail")
                            .appendQueryParameter("showCategory", showCategory)
                            .appendQueryParameter("video_id", videoId);

                    if (program != null && program.charge != null) {
                        builder.appendQueryParameter("charge", program.charge.ChargeToString());
                    }
                    if (map != null) {
                        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
                        }
                    }
                    ActivityStarter.startActivityByUri(activity, builder.build().toString(), tbsInfo, true);
                } else {
                    // The regular order page also carries order id, channel and order type besides
                    // the shared parameters.
                    Uri.Builder builder = new Uri.Builder().scheme(MiscUtils.getAppKey())
                            .authority("order_qrcode")
                            .appendQueryParameter("order_id", orderId)
                            .appendQueryParameter("channel", channel)
                            .appendQueryParameter("from_where", "tv_detail")
                            .appendQueryParameter("order_type", orderType)
                            .appendQueryParameter("showCategory", showCategory)
                            .appendQueryParameter("video_id", videoId);

                    if (sIsSpecialSource) {
                    }
                    if (program != null && program.charge != null) {
                        builder.appendQueryParameter("charge", program.charge.ChargeToString());
                    }
                    if (map != null) {
                        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
                        }
                    }
                    ActivityStarter.startActivityByUri(activity, builder.build().toString(), tbsInfo, true);
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, "startQRCodeActivity error!", e);
        }
    }

    /**
     * Both subtitle hooks are no-ops, so subtitles passed to setBtnInfo never reach the button.
     */
    private void setBtnSubText(String buyDesc, DetailBtnLayManager.ButtonHolder btn) {
        //sub titles are not displayed
    }

    private void setBtnNoSub(DetailBtnLayManager.ButtonHolder btn) {
        //sub titles are not displayed
    }

    /**
     * Writes a title and style flag into a ButtonHolder. Newlines become two spaces so the title
     * stays on one line, and null becomes empty text. The flag is stored in extraFlag, which
     * setBtnFocusStyle uses to choose icon, colors and background; that style overrides the white
     * text color set here. A null holder is ignored.
     */
    private void setBtnInfo(DetailBtnLayManager.ButtonHolder btn, String buyDesc, String subTitle, int flag) {
        if (BusinessConfig.DEBUG) {
            Logger2.d(TAG, "setBtnInfo title : " + buyDesc + ", imgType : " + flag);
        }
        if(!TextUtils.isEmpty(buyDesc)) {
            buyDesc = buyDesc.replace("\n", "  ");
            Logger2.d(TAG, "setBtnInfo title : " + buyDesc);
        }

        if (btn != null) {
            btn.setText(buyDesc == null ? "" : buyDesc);
            if (!TextUtils.isEmpty(subTitle)) {
                this.setBtnSubText(subTitle, btn);
            } else {
                this.setBtnNoSub(btn);
            }
            btn.extraFlag = flag;
            btn.textView.setTextColor(ResUtil.getColor(R.color.white));
            setBtnFocusStyle(btn, btn.focused);
        }
    }

    /**
     * Reads the static sDetailFunction and does nothing until a DetailFunction with a focus
     * manager exists. Focused and unfocused states each pick a text color, icon and capsule
     * background by extraFlag: DANDIAN, QUAN, DANJI, or the default for any other flag such as 2.
     * DANDIAN also re-renders its current text through setTextWithPrice with the focus state.
     */
    public static void setBtnFocusStyle(DetailBtnLayManager.ButtonHolder btn, boolean focused) {
        if (sDetailFunction != null && sDetailFunction.getRaptorFocusManager() != null) {
            int resid = R.color.detail_text_normal;
            int resId = -1;
            Drawable bg = null;

            if (focused) {
                resid = R.color.btn_text_focus;

                switch (btn.extraFlag) {
                    case DetailBtnLayManager.DANDIAN:
                        resId = R.drawable.icon_dandian_focus;
                        btn.setTextWithPrice(btn.textView.getText().toString(), true);
                        bg = ResUtil.getDrawable(R.drawable.detail_head_capsule_focus_bg);
                        break;
                    case DetailBtnLayManager.QUAN:
                        resId = R.drawable.icon_quan_focus;
                        bg = ResUtil.getDrawable(R.drawable.detail_head_vip_capsule_default_bg);
                        break;
                    case DetailBtnLayManager.DANJI:
                        resid = R.color.detail_huiyuan_color;
                        resId = R.drawable.icon_danji_focus;
                        bg = ResUtil.getDrawable(R.drawable.detail_head_vip_capsule_default_bg);
                        break;
                    default:
                        resid = R.color.detail_huiyuan_color;
                        resId = R.drawable.icon_huiyuan1;
                        bg = ResUtil.getDrawable(R.drawable.detail_head_vip_capsule_default_bg);
                        break;
                }
            } else {
                switch (btn.extraFlag) {
                    case DetailBtnLayManager.DANDIAN:
                        resId = R.drawable.icon_dandian;
                        btn.setTextWithPrice(btn.textView.getText().toString(), false);
                        bg =  ResUtil.getDrawable(R.drawable.detail_head_capsule_default_bg);
                        break;
                    case DetailBtnLayManager.QUAN:
                        resId = R.drawable.icon_quan;
                        bg =  ResUtil.getDrawable(R.drawable.detail_head_capsule_default_bg);
                        break;
                    case DetailBtnLayManager.DANJI:
                        resid = R.color.detail_btn_vip;
                        resId = R.drawable.icon_danji;
                        bg =  ResUtil.getDrawable(R.drawable.detail_head_capsule_default_bg);
                        break;
                    default:
                        resid = R.color.detail_btn_vip;
                        resId = R.drawable.icon_huiyuan;
                        bg =  ResUtil.getDrawable(R.drawable.detail_head_capsule_default_bg);
                        break;
                }
            }

            if (bg != null) {
                btn.container.setBackgroundDrawable(bg);
            }

            // Icon and text color are applied together, and only when an icon was chosen.
            if (resId != -1 && resid != -1) {
                btn.iconView.setImageResource(resId);
                btn.textView.setTextColor(ResUtil.getColor(resid));
            }
        }
    }

    /**
     * Fills only the left button in the single-action layout and hides the right one. The text
     * starts from a default, or an upgrade text when goldenUpgradeDiamondEnable; youkuPackage
     * types get the non-TBO text. Package charges show the server's renewal button when purchased
     * and its open-VIP button otherwise, chargeType 2 shows a price, and other types keep the text
     * unset. Each branch tells the state listener what was shown. Does nothing without a program
     * charge or a left holder tag.
     */
    private void setLargeButtonContent(TBODetailType tboType) {
        if(this.mProgram == null || this.mProgram.charge == null) {
            Logger2.w(TAG, "setLargeButtonContent null");
            return;
        }
        Logger2.d(TAG, "setLargeButtonContent");
        boolean isPurchased = this.mProgram.charge.isPurchased;
        boolean isYouhui = false;
        // A non-empty prom list means a discounted price, shown next to the original one.
        if (this.mProgram.charge.prom != null && this.mProgram.charge.prom.size() > 0) {
            isYouhui = true;
        }

        this.ensureLeftButton();
        if (this.mLeftButton.getTag() != null) {
            this.mLeftButton.setVisibility(View.VISIBLE);
            if (this.mRightButton != null) {
                this.mRightButton.setVisibility(View.GONE);
            }
            int text = R.string.detail_vip_default_text;
            if (this.mProgram.charge.goldenUpgradeDiamondEnable) {
                text = R.string.detail_vip_default_upgrade_text;
            }

            String detailBtn = ResUtil.getString(text);
            String detailBtnText = "";
            DetailBtnLayManager.ButtonHolder btn = (DetailBtnLayManager.ButtonHolder) this.mLeftButton.getTag();
            // Clicks go to mSingleClickListener, which repeats the package and chargeType 2
            // decision to pick the order.
            this.mLeftButton.setOnClickListener(this.mSingleClickListener);
            if (!TBODetailType.youkuPackage_dandian.equals(tboType) && !TBODetailType.youkuPackage.equals(tboType)) {
                if (this.isPackageCharge(this.mProgram.charge)) {
                    if (this.mProgram.charge.isBelongTBO) {
                        if (isPurchased) {
                            if (this.mProgram.charge.renewalButton != null) {
                                detailBtn = this.mProgram.charge.renewalButton.title;
                                detailBtnText = this.mProgram.charge.renewalButton.subTitle;
                            }

                            this.setBtnInfo(btn, detailBtn, detailBtnText, 2);
                            if (this.mStateListener != null) {
                                this.mStateListener.setRenewalShown(true);
                            }
                        } else {
                            if (this.mProgram.charge.openVipButton != null) {
                                detailBtn = this.mProgram.charge.openVipButton.title;
                                detailBtnText = this.mProgram.charge.openVipButton.subTitle;
                            }

                            this.setBtnInfo(btn, detailBtn, detailBtnText, 2);
                            if (this.mStateListener != null) {
                                this.mStateListener.setOpenVipShown(true);
                            }
                        }
                    } else {
                        detailBtn = ResUtil.getString(R.string.detail_vip_default_text_notbo);
                        if (isPurchased) {
                            if (this.mProgram.charge.renewalButton != null) {
                                detailBtn = this.mProgram.charge.renewalButton.title;
                                detailBtnText = this.mProgram.charge.renewalButton.subTitle;
                            }

                            this.setBtnInfo(btn, detailBtn, detailBtnText, 2);
                            if (this.mStateListener != null) {
                                this.mStateListener.setPriceShown(true);
                            }
                        } else {
                            if (this.mProgram.charge.openVipButton != null) {
                                detailBtn = this.mProgram.charge.openVipButton.title;
                                detailBtnText = this.mProgram.charge.openVipButton.subTitle;
                            }

                            this.setBtnInfo(btn, detailBtn, detailBtnText, 2);
                            if (this.mStateListener != null) {
                                this.mStateListener.setOpenVipShown(true);
                            }
                        }
                    }
                } else if (this.mProgram.charge.chargeType == 2) {
                    String price = PriceUtil.formatPrice(this.mProgram.charge.currentPrice);
                    String rawPrice = PriceUtil.formatPrice(this.mProgram.charge.price);
                    Logger2.d(TAG, "setLargeButtonContent price : " + price + ",rawPrice : " + rawPrice);
                    if (isYouhui) {
                        // For example, with formatted current price p and original price r, a
                        // discounted item reads "¥ p  ¥ r" and a plain one "¥ p".
                        this.setBtnInfo(btn, "¥ " + price + "  ¥ " + rawPrice, null, DetailBtnLayManager.DANDIAN);
                    } else {
                        this.setBtnInfo(btn, "¥ " + price, null, DetailBtnLayManager.DANDIAN);
                    }

                    if (this.mStateListener != null) {
                        this.mStateListener.setPriceShown(true);
                    }
                }
            } else {
                this.setBtnInfo(btn, ResUtil.getString(R.string.detail_vip_default_text_notbo), "", 2);
                if (this.mStateListener != null) {
                    this.mStateListener.setPriceShown(true);
                }
            }

        }
    }

    /**
     * Two-button layout: the left button, handled by mTwoLeftClickListener, offers a coupon when
     * hasPromoTicket and a VIP action otherwise, and setPriceButton puts the price on the right.
     * The left VIP text is taken, in order, from openVipButton for a TBO chargeType 2 charge,
     * couponButton when coupons are allowed but discounts are not, and discountButton otherwise,
     * each only if present; if none applies, the default text stays.
     */
    private void setSmallButtonContent(TBODetailType tboType) {
        if(this.mProgram == null || this.mProgram.charge == null) {
            return;
        }
        Logger2.d(TAG, "setSmallButtonContent");
        String price = PriceUtil.formatPrice(this.mProgram.charge.currentPrice);
        String rawPrice = PriceUtil.formatPrice(this.mProgram.charge.price);
        this.ensureLeftButton();
        if (this.mLeftButton.getTag() != null) {
            this.mLeftButton.setVisibility(View.VISIBLE);
            DetailBtnLayManager.ButtonHolder btn = (DetailBtnLayManager.ButtonHolder) this.mLeftButton.getTag();
            this.mLeftButton.setOnClickListener(this.mTwoLeftClickListener);
            if (this.mProgram.charge.hasPromoTicket) {
                this.setBtnInfo(btn, ResUtil.getString(R.string.detail_coupon_default_text), null, DetailBtnLayManager.QUAN);
                this.setPriceButton(price, rawPrice);
                if (this.mStateListener != null) {
                    this.mStateListener.setCouponShown(true);
                    this.mStateListener.setPriceShown(true);
                }
            } else {
                int text = R.string.detail_vip_default_text;
                if (this.mProgram.charge.goldenUpgradeDiamondEnable) {
                    text = R.string.detail_vip_default_upgrade_text;
                }

                String detailBtn = ResUtil.getString(text);
                String detailBtnText = "";
                // For example, a non-TBO charge with allowCoupon true and allowDiscount false uses
                // couponButton, while one with both flags true uses discountButton.
                if (this.mProgram.charge.chargeType == 2 && this.mProgram.charge.isBelongTBO) {
                    if (this.mProgram.charge.openVipButton != null) {
                        detailBtn = this.mProgram.charge.openVipButton.title;
                        detailBtnText = this.mProgram.charge.openVipButton.subTitle;
                    }
                } else if (this.mProgram.charge.allowCoupon && !this.mProgram.charge.allowDiscount) {
                    if (this.mProgram.charge.couponButton != null) {
                        detailBtn = this.mProgram.charge.couponButton.title;
                        detailBtnText = this.mProgram.charge.couponButton.subTitle;
                    }
                } else if (this.mProgram.charge.discountButton != null) {
                    detailBtn = this.mProgram.charge.discountButton.title;
                    detailBtnText = this.mProgram.charge.discountButton.subTitle;
                }

                this.setBtnInfo(btn, detailBtn, detailBtnText, 2);
                this.setPriceButton(price, rawPrice);
                if (this.mStateListener != null) {
                    this.mStateListener.setOpenVipShown(true);
                    this.mStateListener.setPriceShown(true);
                }
            }

        }
    }

    /**
     * Shows the price on the right button in DANDIAN style and routes clicks to mBuyClickListener.
     * It needs mProgram.charge to be non-null, which both callers check first. Errors while
     * setting the text are ignored.
     */
    private void setPriceButton(String price, String rawPrice) {
        this.ensureRightButton();
        if (this.mRightButton.getTag() != null) {
            this.mRightButton.setVisibility(View.VISIBLE);
            boolean isYouhui = false;
            if (this.mProgram.charge.prom != null && this.mProgram.charge.prom.size() > 0) {
                isYouhui = true;
            }

            DetailBtnLayManager.ButtonHolder btn = (DetailBtnLayManager.ButtonHolder) this.mRightButton.getTag();
            this.mRightButton.setOnClickListener(this.mBuyClickListener);

            try {
                if (isYouhui) {
                    this.setBtnInfo(btn, "¥ " + price + "  ¥ " + rawPrice, null, DetailBtnLayManager.DANDIAN);
                } else {
                    this.setBtnInfo(btn, "¥ " + price, null, DetailBtnLayManager.DANDIAN);
                }
            } catch (Exception e) {
                ;
            }
        }

    }

    /**
     * Returns the shared coupon dialog, building it first only when create is true; with create
     * false, the result may be null.
     */
    @Override
    public BuyButtonView createBuyButton(boolean create) {
        if(create && this.mCouponDialog == null) {
            this.initCouponDialog();
        }

        return this.mCouponDialog;
    }

    /**
     * Used when the charge has no tvPayInfoResp: maps the TBODetailType to a layout. Coupon and
     * dandian-and-baoyue non-VIP types show two small buttons unless bought; baoyue types follow
     * the TBO rule below; no_tbo_dandian and vip_dandian_no_coupon show one large button unless
     * bought; youkuPackage types always show one; any other type, including tbo_type_no, hides
     * both. Everything is skipped when the activity is destroyed (API 17+) or finishing.
     */
    private void setLeftBtnType(Charge charge, TBODetailType boughtType) {
        if (this.mDetailFunction != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.mDetailFunction.getActivity().isDestroyed() || this.mDetailFunction.getActivity().isFinishing())) {
            Logger2.e(TAG, "setLeftBtnType mActivity is over!");
        } else {
            Logger2.d(TAG, "setLeftBtnType" + boughtType);
            switch (boughtType) {
                case no_vip_dandian_coupon:
                case dandian_and_baoyue_no_vip_coupon:
                case no_vip_dandian_no_coupon:
                case dandian_and_baoyue_no_vip_no_coupon:
                case vip_dandian_coupon:
                    if (!ChargeUtil.isBought(charge)) {
                        this.setButtonVisibility( LinearLayout.VISIBLE, View.VISIBLE);
                        this.setSmallButtonContent(boughtType);
                    } else {
                        this.setButtonVisibility( LinearLayout.GONE, View.GONE);
                    }
                    break;
                case vip_baoyue:
                case no_vip_baoyue:
                case no_tbo_baoyue:
                case dandian_and_baoyue_vip:
                    if (charge.isBelongTBO) {
                        // For a TBO charge the condition reduces to isVip and vipDays > 7, which
                        // hides both buttons; a non-VIP, or a VIP with 7 or fewer days left, sees
                        // the large button. For example, isVip with vipDays 5 shows it and vipDays
                        // 30 hides it.
                        if ((!charge.isVip || charge.vipDays > 7L) && charge.isVip) {
                            this.setButtonVisibility( LinearLayout.GONE, View.GONE);
                        } else {
                            this.setButtonVisibility( LinearLayout.VISIBLE, View.GONE);
                            this.setLargeButtonContent(boughtType);
                        }
                    } else {
                        // A non-TBO baoyue charge shows the large button only until it is
                        // purchased.
                        if (!charge.isPurchased) {
                            this.setButtonVisibility( LinearLayout.VISIBLE, View.GONE);
                            this.setLargeButtonContent(boughtType);
                        } else {
                            this.setButtonVisibility( LinearLayout.GONE, View.GONE);
                        }
                    }
                    break;
                case no_tbo_dandian:
                case vip_dandian_no_coupon:
                    if (!ChargeUtil.isBought(charge)) {
                        this.setButtonVisibility( LinearLayout.VISIBLE, View.GONE);
                        this.setLargeButtonContent(boughtType);
                    } else {
                        this.setButtonVisibility( LinearLayout.GONE, View.GONE);
                    }
                    break;
                case youkuPackage_dandian:
                case youkuPackage:
                    this.setButtonVisibility( LinearLayout.VISIBLE, View.GONE);
                    this.setLargeButtonContent(boughtType);
                    break;
                default:
                    this.setButtonVisibility( LinearLayout.GONE, View.GONE);
            }
        }
    }

    /**
     * Applies visibility to whichever views exist and sends an exposure event the first time each
     * button is shown. A view is created on demand only when it is to be shown, so a hidden button
     * whose view was never created stays absent.
     */
    private void setButtonVisibility( int left, int right) {
        if(left == LinearLayout.VISIBLE && !this.mLeftBtnShown) {
            Logger2.d(TAG, "setShowView leftBtnShow");
            this.ensureLeftButton();
            this.mLeftBtnShown = true;
            String controlName = "yingshi_detail_button_vip";
            this.reportButtonExposure("vip", controlName, this.mVipButton);
        }

        if(right == LinearLayout.VISIBLE && !this.mRightBtnShown) {
            Logger2.d(TAG, "setShowView leftBtnShow");
            this.ensureRightButton();
            this.mRightBtnShown = true;
            String controlName = "yingshi_detail_button_buy";
            this.reportButtonExposure("buy", controlName, this.mBuyButton);
        }

        if(this.mLeftButton != null) {
            this.mLeftButton.setVisibility(left);
        }

        if(this.mRightButton != null) {
            this.mRightButton.setVisibility(right);
        }
    }

    /**
     * Sends a button exposure with its type, control name and cashier type. spm and scm are set
     * only when a server ChargeButton is bound; otherwise both are null. Errors are ignored.
     */
    private void reportButtonExposure(String buttonType, String controlName, ChargeButton buttonInfo) {
        try {
            Map map = new HashMap();
            map.put("Button_Name", buttonType);
            map.put("ControlName", controlName);
            map.put("cashier_type", String.valueOf(this.mCashierType));
            String spm = null;
            String scm = null;
            if(buttonInfo != null) {
                spm = "a2o4r.8524800.detail.vipbuy";
                scm = buttonInfo.scm;
            }

            DetailBtnLayManager.sendExposureUt(map, this.mTbsInfo, this.mProgram, spm, scm);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Rebuilds the buttons for a new paid charge while keeping focus sensible. It records whether
     * a button had focus and whether both were visible, updates the program charge and buttons,
     * then compares. If focus was in the buttons, a layout pass is requested when focus was lost
     * or when the both-visible state changed. The update is skipped when the activity is over, and
     * exceptions are swallowed.
     */
    public void updateFocusStats(Charge charge, boolean isVipStateChanged) {
        try {
            if (this.mDetailFunction != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.mDetailFunction.getActivity().isDestroyed() || this.mDetailFunction.getActivity().isFinishing())) {
                Logger2.e(TAG, "updateFocusStats mActivity is over!");
            } else {
                // hasFocus on a view also counts focus held by any of its descendants.
                this.mHadFocus = this.mLeftButton != null && this.mLeftButton.hasFocus() || this.mRightButton != null && this.mRightButton.hasFocus();
                this.mBothVisibleBefore = this.areBothButtonsVisible();
                Logger2.d(TAG, this.mHadFocus + "====updateFocusStats==" + this.mBothVisibleBefore);
                this.updateProgramCharge(charge);
                // The charge type is read from mProgram.charge after the merge, while the passed
                // charge drives the classification and button list.
                this.updateLeftLayType(charge, this.mProgram.charge.chargeType);
                this.mHasFocus = this.mLeftButton != null && this.mLeftButton.hasFocus() || this.mRightButton != null && this.mRightButton.hasFocus();
                this.mBothVisibleAfter = this.areBothButtonsVisible();
                Logger2.d(TAG, this.mHasFocus + "====updateFocusStats==" + this.mBothVisibleAfter);
                if (this.mHadFocus) {
                    if (this.mHasFocus) {
                        if (this.mBothVisibleBefore != this.mBothVisibleAfter && this.mBtnLayout != null) {
                            this.mBtnLayout.requestLayout();
                        }
                    } else if (this.mBtnLayout != null) {
                        this.mBtnLayout.requestLayout();
                    }
                    // Focus moves to the container whenever it was in the buttons before, even if
                    // a button still holds it.
                    this.container.requestFocus();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears mBoughtStateChanged and tells the superclass callback whether the charge is
     * purchased; a null charge or any callback error is ignored.
     */
    private void onPayResult(Charge charge) {
        try {
            this.mBoughtStateChanged = false;
            if (this.callback != null) {
                this.callback.onStateChanged(charge.isPurchased);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the reason for a refresh and asks the VipStatusListener to reload; onChargeUpdated
     * later reads the flag. Ignored when no program is set.
     */
    private void updateVipStatus(boolean vipUpdated) {
        if (this.mProgram == null) {
            Logger2.w(TAG, "==updateVipStatus null return!!=");
        } else {
            this.mVipUpdated = vipUpdated;
            this.mVipStatusListener.onVipStatusChanged();
        }
    }

    /**
     * Entry point for new charge data. For a paid charge (isPay), a pending play callback is set
     * when the user is logged in and the bought state changed, either by isBought differing from
     * the current program or through the player's callback; the buttons are then rebuilt through
     * updateFocusStats. Otherwise only the program's charge is merged and the buttons stay as they
     * are. Whatever the charge, even null, the login snapshot is refreshed and callbackDetailPlay
     * runs.
     */
    public void onChargeUpdated(Charge charge) {
        boolean isVipStateChanged = this.mVipUpdated;
        if (charge != null) {
            MediaPreloadProxy.getInstance().invalidVideoData();
            Logger2.w(TAG, this.isPurchaseStateChanged(charge) + "==result isBoughtState change==:" + this.mBoughtStateChanged + ",tboType=" + (detailType == null ? "" : this.detailType) + ",isPurchased=" + charge.isPurchased);
            if (charge.isPay) {
                // The comparison runs before updateFocusStats merges the new charge into the
                // program, so old data is compared with new.
                if ((this.isPurchaseStateChanged(charge) || this.mBoughtStateChanged) && LoginManager.instance().isLogin()) {
                    this.mPendingPlayCallback = true;
                }

                this.updateFocusStats(charge, isVipStateChanged);
                Logger2.d(TAG, "result:" + charge.isVip);
            } else {
                this.updateProgramCharge(charge);
                Logger2.d(TAG, "updateProgram result!:" + charge.isVip);
            }

            if (this.tipListener != null) {
                this.tipListener.onTipAction();
            }
        }
        this.mWasLoggedIn = LoginManager.instance().isLogin();
        this.callbackDetailPlay();
    }

    /**
     * True when ChargeUtil.isBought gives different answers for the current and the new charge, in
     * either direction, and false when both agree. For example, old not bought and new bought
     * gives true, while both bought gives false. If isBought throws, the result stays true.
     */
    private boolean isPurchaseStateChanged(Charge charge) {
        boolean isChanged = true;

        try {
            if (ChargeUtil.isBought(this.mProgram.charge) || !ChargeUtil.isBought(charge)) {
                if (ChargeUtil.isBought(this.mProgram.charge) && !ChargeUtil.isBought(charge)) {
                    return isChanged;
                }
                isChanged = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isChanged;
    }

    /**
     * Classifies a charge and redraws the buttons. It first resets the bound ChargeButtons, the
     * type and the cashier type, then picks a TBODetailType from chargeType 2, 3 or 5 and the VIP,
     * coupon, package and TBO flags; other charge types and purchased YouKu packages stay
     * tbo_type_no. If the charge has tvPayInfoResp, server buttons decide the layout; otherwise
     * setLeftBtnType uses the type. charge must be non-null, because tvPayInfoResp is read
     * unconditionally.
     */
    private void updateLeftLayType(Charge charge, int chargeType) {
        Logger2.d(TAG, "===updateLeftLayType chargeType===" + chargeType);
        this.mVipButton = null;
        this.mBuyButton = null;
        this.detailType = TBODetailType.tbo_type_no;
        this.mCashierType = chargeType;
        if (charge != null) {
            if (charge.isYouKuPackage && charge.isYouKuPackagePurchased) {
                this.detailType = TBODetailType.tbo_type_no;
            } else {
                switch (chargeType) {
                    case 2:
                        if (this.isPackageCharge(charge)) {
                            if (charge.isVip) {
                                this.detailType = TBODetailType.dandian_and_baoyue_vip;
                            } else if (!charge.isVip && charge.hasPromoTicket) {
                                this.detailType = TBODetailType.dandian_and_baoyue_no_vip_coupon;
                            } else if (!charge.isVip && !charge.hasPromoTicket) {
                                this.detailType = TBODetailType.dandian_and_baoyue_no_vip_no_coupon;
                            }
                        } else {
                            if (charge.hasPromoTicket) {
                                if (charge.isVip) {
                                    this.detailType = TBODetailType.vip_dandian_coupon;
                                } else {
                                    this.detailType = TBODetailType.no_vip_dandian_coupon;
                                }
                            } else if (!ChargeUtil.isBought(charge) && charge.isYouKuPackage) {
                                if (chargeType == 2) {
                                    this.detailType = TBODetailType.youkuPackage_dandian;
                                } else {
                                    this.detailType = TBODetailType.youkuPackage;
                                }
                            } else if (charge.isVip) {
                                if (charge.isBelongMovies) {
                                    this.detailType = TBODetailType.vip_dandian_no_coupon;
                                } else {
                                    this.detailType = TBODetailType.no_tbo_dandian;
                                }
                            } else if (!charge.isBelongMovies || !charge.allowDiscount && !charge.allowCoupon) {
                                // Reached by a non-VIP charge that is not in movies or allows
                                // neither discount nor coupon. A non-VIP charge in movies with
                                // allowCoupon true goes on to no_vip_dandian_no_coupon instead.
                                this.detailType = TBODetailType.no_tbo_dandian;
                            } else {
                                this.detailType = TBODetailType.no_vip_dandian_no_coupon;
                            }
                        }
                        break;
                    case 3:
                    case 5:
                        // chargeType 3 and 5 share one rule: TBO charges split by isPurchased, and
                        // all others become no_tbo_baoyue.
                        if (charge.isBelongTBO) {
                            if (charge.isPurchased) {
                                this.detailType = TBODetailType.vip_baoyue;
                            } else {
                                this.detailType = TBODetailType.no_vip_baoyue;
                            }
                        } else {
                            this.detailType = TBODetailType.no_tbo_baoyue;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        Logger2.d(TAG, "===updateLeftLayType tboType===" + this.detailType);
        int trueMarketButtonSize = -1;
        if (charge.tvPayInfoResp != null) {
            Logger2.d(TAG, "===updateLeftLayType use tvPayInfoResp");
            // Buttons from the data manager take precedence; the charge's own chargeButtonList is
            // the fallback when that list is null or empty or there is no data manager.
            List chargeButtons = null;
            if (this.mDetailFunction.getDataManager() != null) {
                chargeButtons = this.mDetailFunction.getDataManager().getChargeButtons();
            }

            if (chargeButtons == null || chargeButtons.size() == 0) {
                Logger2.d(TAG, "===updateLeftLayType chargeButtons use charge");
                chargeButtons = charge.chargeButtonList;
            } else {
                Logger2.d(TAG, "===updateLeftLayType chargeButtons use BuyInfoManager");
            }

            if (chargeButtons != null) {
                Logger2.d(TAG, "===updateLeftLayType chargeButtonList size===" + chargeButtons.size());
                // position ends as the index of the last bound button. Only the first two buttons
                // are used: index 0 binds to the left view and index 1 to the right, and the loop
                // stops at index 2, so three or more buttons leave position at 2.
                int position = -1;
                Iterator iterator = chargeButtons.iterator();

                while (iterator.hasNext()) {
                    ChargeButton button = (ChargeButton) iterator.next();
                    ++position;
                    DetailBtnLayManager.ButtonHolder holder;
                    if (position == 0) {
                        this.ensureLeftButton();
                        holder = (DetailBtnLayManager.ButtonHolder) this.mLeftButton.getTag();
                        this.mVipButton = button;
                        this.mLeftButton.setOnClickListener(this.mQRCodeClickListener);
                    } else {
                        if (position != 1) {
                            break;
                        }

                        this.ensureRightButton();
                        holder = (DetailBtnLayManager.ButtonHolder) this.mRightButton.getTag();
                        this.mBuyButton = button;
                        this.mRightButton.setOnClickListener(this.mQRCodeClickListener);
                    }

                    // imgId 2, 3 and 4 select the DANDIAN, QUAN and DANJI styles; any other id
                    // uses flag 2, which takes the default style.
                    switch (button.imgId) {
                        case 2:
                            this.setBtnInfo(holder, button.buyDesc, button.subTitle, DetailBtnLayManager.DANDIAN);
                            break;
                        case 3:
                            this.setBtnInfo(holder, button.buyDesc, button.subTitle, DetailBtnLayManager.QUAN);
                            break;
                        case 4:
                            this.setBtnInfo(holder, button.buyDesc, button.subTitle, DetailBtnLayManager.DANJI);
                            break;
                        default:
                            this.setBtnInfo(holder, button.buyDesc, button.subTitle, 2);
                    }
                }

                trueMarketButtonSize = position;
            }

            Logger2.d(TAG, "===updateLeftLayType tvPayInfoResp setShowView:" + trueMarketButtonSize);
            // Worked values: an empty or null list leaves -1 and hides both buttons; one button
            // gives 0 and shows only the left; two or more give 1 or 2 and show both.
            if (trueMarketButtonSize == -1) {
                this.setButtonVisibility( LinearLayout.GONE, View.GONE);
            } else if (trueMarketButtonSize == 0) {
                this.setButtonVisibility( LinearLayout.VISIBLE, View.GONE);
            } else {
                this.setButtonVisibility( LinearLayout.VISIBLE, View.VISIBLE);
            }
        } else {
            this.setLeftBtnType(charge, this.detailType);
        }

    }

    /**
     * Merges the charge into the program using the current login state; exceptions are printed and
     * not rethrown.
     */
    private void updateProgramCharge(Charge charge) {
        try {
            if (this.mProgram != null) {
                this.mProgram.updateCharge(charge, LoginManager.instance().isLogin());
            } else {
                Logger2.w(TAG, "====charge null==");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only if both views exist and are VISIBLE; GONE or INVISIBLE on either one gives false.
     */
    private boolean areBothButtonsVisible() {
        return this.mLeftButton != null && this.mLeftButton.getVisibility() == View.VISIBLE && this.mRightButton != null && this.mRightButton.getVisibility() == View.VISIBLE;
    }


    /**
     * Click handler for the large left button. Both branches pick the order the same way: a
     * package charge opens a PACKAGE order for packageId, upgrading when
     * goldenUpgradeDiamondEnable; chargeType 2 opens a DEMAND order for the program id; anything
     * else opens a PACKAGE order with the literal id null. For package charges they differ only in
     * the reported name: xufei or open_vip by isPurchased when TBO is enabled, open_pkg otherwise.
     * onConfirm follows the launch.
     */
    private View.OnClickListener mSingleClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (DetailBuyManager.this.mProgram.charge.isBelongTBO && BusinessConfig.isTboEnabled()) {
                if (DetailBuyManager.this.isPackageCharge(DetailBuyManager.this.mProgram.charge)) {
                    if (DetailBuyManager.this.mProgram.charge.isPurchased) {
                        DetailBuyManager.this.reportBuyClick("yingshi_detail_button_buy", "xufei", Boolean.valueOf(false), DetailBuyManager.this.mProgram.charge);
                    } else {
                        DetailBuyManager.this.reportBuyClick("yingshi_detail_button_buy", "open_vip", Boolean.valueOf(false), DetailBuyManager.this.mProgram.charge);
                    }
                    DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), DetailBuyManager.this.mProgram.charge.packageId, "5", DetailBuyManager.this.mProgram.charge != null ? DetailBuyManager.this.mProgram.charge.goldenUpgradeDiamondEnable : false, DetailBuyManager.this.mProgram);
                } else if (DetailBuyManager.this.mProgram.charge.chargeType == 2) {
                    DetailBuyManager.this.reportBuyClick("yingshi_detail_button_buy", "buy", Boolean.valueOf(false), DetailBuyManager.this.mProgram.charge);
                    DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), DetailBuyManager.this.mProgram.getProgramId(), "0", false, DetailBuyManager.this.mProgram);
                } else {
                    Logger2.w(TAG, "=====mSingleClickListener else tbo======");
                    DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), "null", "5", false, DetailBuyManager.this.mProgram);
                }


                if (DetailBuyManager.this.callback != null) {
                    DetailBuyManager.this.callback.onConfirm();
                }
            } else {
                if (DetailBuyManager.this.isPackageCharge(DetailBuyManager.this.mProgram.charge)) {
                    DetailBuyManager.this.reportBuyClick("yingshi_detail_button_buy", "open_pkg", Boolean.valueOf(false), DetailBuyManager.this.mProgram.charge);
                    DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), DetailBuyManager.this.mProgram.charge.packageId, "5", DetailBuyManager.this.mProgram.charge != null ? DetailBuyManager.this.mProgram.charge.goldenUpgradeDiamondEnable : false, DetailBuyManager.this.mProgram);
                } else if (DetailBuyManager.this.mProgram.charge.chargeType == 2) {
                    DetailBuyManager.this.reportBuyClick("yingshi_detail_button_buy", "buy", Boolean.valueOf(false), DetailBuyManager.this.mProgram.charge);
                    DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), DetailBuyManager.this.mProgram.getProgramId(), "0", false, DetailBuyManager.this.mProgram);
                } else {
                    Logger2.w(TAG, "=====mSingleClickListener else======");
                    DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), "null", "5", false, DetailBuyManager.this.mProgram);
                }

                if (DetailBuyManager.this.callback != null) {
                    DetailBuyManager.this.callback.onConfirm();
                }
            }

        }
    };
    /**
     * Left button of the two-button layout. With a promo ticket, it opens the coupon dialog with
     * action make_coupon, which later leads buyProduct to submit a coupon order, and reports the
     * click to a YingshiVideoManager player. Without one, it reports open_vip, opens a PACKAGE
     * order for packageId (upgrading when goldenUpgradeDiamondEnable) and calls onConfirm.
     */
    View.OnClickListener mTwoLeftClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Logger2.d(TAG, "---mTwoLeftClickListener---");
            if (DetailBuyManager.this.mProgram.charge.hasPromoTicket) {
                if (DetailBuyManager.this.mCouponDialog == null) {
                    DetailBuyManager.this.initCouponDialog();
                }

                DetailBuyManager.this.mCouponDialog.showCoupon("make_coupon", DetailBuyManager.this.mProgram.getShow_showName(), DetailBuyManager.this.mProgram.charge);
                if (DetailBuyManager.this.mPlayer != null && DetailBuyManager.this.mPlayer instanceof YingshiVideoManager) {
                    ((YingshiVideoManager) DetailBuyManager.this.mPlayer).reportOrderButtonClick("left_btn_coupon");
                }
            } else {
                DetailBuyManager.this.reportBuyClick("yingshi_detail_button_buy", "open_vip", Boolean.valueOf(false), DetailBuyManager.this.mProgram.charge);
                DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), DetailBuyManager.this.mProgram.charge.packageId, "5", DetailBuyManager.this.mProgram.charge != null ? DetailBuyManager.this.mProgram.charge.goldenUpgradeDiamondEnable : false, DetailBuyManager.this.mProgram);
                if (DetailBuyManager.this.callback != null) {
                    DetailBuyManager.this.callback.onConfirm();
                }
            }

        }
    };
    /**
     * Price button: always reports buy and opens a DEMAND order for the program id without
     * upgrade; unlike the left handlers, it does not call onConfirm.
     */
    View.OnClickListener mBuyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            DetailBuyManager.this.reportBuyClick("yingshi_detail_button_buy", "buy", Boolean.valueOf(false), DetailBuyManager.this.mProgram.charge);
            DetailBuyManager.startQRCodeActivity(DetailBuyManager.this.mDetailFunction.getActivity(), DetailBuyManager.this.mDetailFunction.getTbsInfo(), DetailBuyManager.this.mProgram.getProgramId(), "0", false, DetailBuyManager.this.mProgram);
        }
    };
    /**
     * Shared by both server-driven buttons. The data manager gets the first chance, with index 0
     * for the left view and 1 for any other view. Only when it is absent or returns false does the
     * charge's playerRightList JSON array drive a vip_qrcode_buy page: the element at the button's
     * index is sent as pay_info with show and focus data, the URI is converted when the account is
     * encrypted, and the activity starts in a new task.
     */
    View.OnClickListener mQRCodeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (DetailBuyManager.this.mDetailFunction == null || DetailBuyManager.this.mDetailFunction.getDataManager() == null || !DetailBuyManager.this.mDetailFunction.getDataManager().performChargeButtonClick(view != DetailBuyManager.this.mLeftButton?1:0)) {
                if (DetailBuyManager.this.mProgram.charge != null && DetailBuyManager.this.mProgram.charge.tvPayInfoResp != null && !TextUtils.isEmpty(DetailBuyManager.this.mProgram.charge.tvPayInfoResp.playerRightList)) {
                    try {
                        JSONArray rightsArray = new JSONArray(DetailBuyManager.this.mProgram.charge.tvPayInfoResp.playerRightList);
                        JSONObject button = null;
                        ChargeButton chargeButton = null;
                        if (view == DetailBuyManager.this.mLeftButton) {
                            if (rightsArray.length() > 0) {
                                button = (JSONObject) rightsArray.get(0);
                            }

                            // chargeButtonList is read even when the JSON array has no element at
                            // that index; then no page opens but the click is still reported. A
                            // list shorter than the index throws, and the click ends without a
                            // report.
                            chargeButton = DetailBuyManager.this.mProgram.charge.chargeButtonList.get(0);
                        } else if (view == DetailBuyManager.this.mRightButton) {
                            if (rightsArray.length() > 1) {
                                button = (JSONObject) rightsArray.get(1);
                            }

                            chargeButton = DetailBuyManager.this.mProgram.charge.chargeButtonList.get(1);
                        }

                        if (button != null) {
                            Uri.Builder builder = (new Uri.Builder()).scheme(MiscUtils.getAppKey()).authority("vip_qrcode_buy").appendQueryParameter("show_id", DetailBuyManager.this.mProgram.getShow_showId()).appendQueryParameter("show_long_id", DetailBuyManager.this.mProgram.getshow_showLongId()).appendQueryParameter("name", DetailBuyManager.this.mProgram.getShow_showName()).appendQueryParameter("pay_info", button.toString()).appendQueryParameter("showCategory", "" + DetailBuyManager.this.mProgram.getShow_showCategory()).appendQueryParameter("video_id", DetailBuyManager.this.mProgram.fileId);
                            // Without focus info, the placeholders -999 and default are sent; a
                            // null spm is sent as the text null.
                            if (DetailBuyManager.this.mProgram.focusInfo == null) {
                                builder.appendQueryParameter("focus_id", "-999").appendQueryParameter("focus_spm", "default");
                            } else {
                                builder.appendQueryParameter("focus_id", String.valueOf(DetailBuyManager.this.mProgram.focusInfo.firstFocus)).appendQueryParameter("focus_spm", DetailBuyManager.this.mProgram.focusInfo.spm == null?"null":DetailBuyManager.this.mProgram.focusInfo.spm);
                            }

                            try {
                                String uri = builder.build().toString();
                                if (AccountManager.getInstance().isEncrypted()) {
                                    uri = TagMapConverter.convert(uri);
                                }

                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                TBSInfo.addTbsInfo(intent, DetailBuyManager.this.mTbsInfo, "a2o4r.8524800.0.0");
                                DetailBuyManager.this.mDetailFunction.startActivityIntent(intent);
                            } catch (Exception e) {
                                Logger2.w(TAG, "startActivityByUri1 error:" + e.toString());
                            }
                        }

                        if (chargeButton != null) {
                            DetailBuyManager.this.reportChargeButtonClick("yingshi_detail_button_buy",String.valueOf(DetailBuyManager.this.detailType), chargeButton);
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }

                Logger2.w(TAG, "tvPayInfoResp is null!");
            } else {
                Logger2.d(TAG, "BuyInfoManager click");
            }
        }
    };

    /**
     * Implemented by the owner of this manager; called from updateVipStatus on the broadcast,
     * resume and payment paths.
     */
    public interface VipStatusListener {
        void onVipStatusChanged();
    }

    public DetailBtnLayManager getBtnLayManager(){
        return mBtnLayManager;
    }

    /**
     * Reports a click on a server ChargeButton with its buy type, product id and image id, plus
     * the fixed spm and the button's scm. When called from mQRCodeClickListener, buttonName is the
     * TBODetailType's text.
     */
    public void reportChargeButtonClick(String controlName, String buttonName, ChargeButton buttonInfo) {
        try {
            Map map = new HashMap();
            map.put("buyType", "" + buttonInfo.buyType);
            map.put("productId", "" + buttonInfo.productId);
            map.put("imgId", "" + buttonInfo.imgId);
            map.put("Button_Name", buttonName);
            map.put("ControlName", controlName);
            this.reportEventWithScm(map, "a2o4r.8524800.detail.vipbuy", buttonInfo.scm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a click on a locally built button with the charge's price, coupon and movie flags,
     * and makeCoupon written as true or false text. A null charge throws, which is caught, and the
     * event is dropped.
     */
    public void reportBuyClick(String controlName, String buttonName, Boolean makeCoupon, Charge currentCharge) {
        try {
            Map map = new HashMap();
            map.put("promoTicketNum", currentCharge.promoTicketNum);
            map.put("itemId", currentCharge.itemId);
            map.put("currentPrice", String.valueOf(currentCharge.currentPrice));
            map.put("hasPromoTicket", String.valueOf(currentCharge.hasPromoTicket));
            map.put("isBelongMovies", String.valueOf(currentCharge.isBelongMovies));
            map.put("price", String.valueOf(currentCharge.price));
            map.put("makeUseCoupon", String.valueOf(makeCoupon));
            map.put("Button_Name", buttonName);
            map.put("ControlName", controlName);
            this.reportEvent(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reportEvent(Map map) {
        this.reportEventWithScm(map, null, null);
    }

    /**
     * Common click-event sender. It fills the source fields from mTbsInfo, using the text null for
     * missing or empty values, adds the program name, ids and cashier type, then program details,
     * and adds spm-cnt and scm_id only when non-empty. Any exception, such as a null mProgram, is
     * printed and the event is not sent.
     */
    private void reportEventWithScm(Map map, String spmcnt, String scm) {
        try {
            if (map == null) {
                map = new HashMap();
            }
            String from = this.mTbsInfo != null && this.mTbsInfo.tbsFrom != null && this.mTbsInfo.tbsFrom.length() > 0?this.mTbsInfo.tbsFrom:"null";
            String fromApp = this.mTbsInfo != null && this.mTbsInfo.tbsFromApp != null && this.mTbsInfo.tbsFromApp.length() > 0?this.mTbsInfo.tbsFromApp:"null";
            ((Map) map).put("video_name", this.mProgram.getShow_showName());
            MapUtils.putWithDefault((Map) map, "video_id", this.mProgram.fileId, "null");
            MapUtils.putWithDefault((Map) map, "show_id", this.mProgram.getShow_showId(), "null");
            ((Map) map).put("from", from);
            ((Map) map).put("fromApp", fromApp);
            ((Map) map).put("cashier_type", String.valueOf(this.mCashierType));
            DetailBehaviorReporter.fillProgramInfo((Map) map, this.mProgram);
            if (!TextUtils.isEmpty(spmcnt)) {
                map.put("spm-cnt", spmcnt);
            }

            if (!TextUtils.isEmpty(scm)) {
                map.put("scm_id", scm);
            }

            DetailBehaviorReporter.sendEvent("click_yingshi_detail_button", (Map) map, this.mDetailFunction.getTbsInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
