/*
 * Shows a payment QR code on a TV screen for an order named in the launching URI, and keeps
 * checking whether the order was paid. loadIntentData reads the URI and an optional charge JSON;
 * its path either builds a URL from a pay link or loads order info, and for a demand order
 * (order_type "0") the info fills the demand layout. setCodeImage turns a payment URL with device
 * and login parameters into a QR code: a server-shortened one when logged in, or one wrapped into
 * the login code view when not. Showing a demand code starts a polling loop on the handler, gated
 * by the shared paused flag, which re-queries every five seconds. On a finished purchase the loop
 * stops, a buy-status broadcast goes out, the success view appears and the screen closes five
 * seconds later. URIs with order_type 5 pointing at order_qrcode are handed to VipJumpHelper, and
 * that screen is finished on pause.
 */
package com.yunos.tv.yingshi.vip.cashier;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Charge;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.vip.Helper.ApiHelper;
import com.yunos.tv.yingshi.vip.Helper.VipDialogHelper;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.OrderPurchase;
import com.yunos.tv.yingshi.vip.cashier.entity.OrderQrcodeInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.Purchase;
import com.yunos.tv.yingshi.vip.cashier.widget.YoukuQrcodeImage;
import com.yunos.tv.yingshi.vip.config.VipConfig;
import com.yunos.tv.yingshi.vip.util.codec.CryptoUtils;
import com.yunos.tv.yingshi.vip.platform.CheckVipManager;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.util.ProductUrlBuilder;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.common.utils.PriceUtil;
import com.yunos.tv.yingshi.vip.util.VipUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 二维码界面
 */
@SuppressLint("NewApi")
public class Order2CodeActivity extends VipBaseActivity implements com.ut.mini.b_2 {
    /**
     * Local broadcast action sent from onPause unless the user is leaving by a second back press
     * or by the upgrade key.
     */
    public static final String DETAIL_REDO_STOP_VIDEO = "com.yunos.detail.redo.stop.video";
    private static final String TAG = "Order2CodeActivity";

    /** 链接构造参数 **/
    private String fromWhere;       // 来源参数
    /**
     * Compared with the Order2CodeCommonActivity class name to decide whether the upgrade tip and
     * the D-pad right shortcut are enabled.
     */
    private String pageName;        // 页面参数
    /**
     * Sent as "productkeys" in the QR URL, but only in coupon mode; loadIntentData overwrites it
     * with the raw query value, which may be null.
     */
    private String skuId = "";      // 购买skuId
    private View noDataLayout;

    /** 视图层 **/
    private FrameLayout bgContainer,successLayout,demandLayout;
    private LinearLayout pkgLayout,iconLayout,productImageListLayout;
    private TextView vipGuideText,titleTopText,titleLastText,orderTitleText;
    private TextView glodVipTitleText,glodVipTitleLastText;
    private TextView demandNameText,demandUserText,demandTimeText,demandPriceText;
    private TextView demandTitleText,successTitleText,successMessageText;
    private ImageView order2CodeImage,orderIconImage,bgImage,demandCodeImage,demandIconImage,upgradeTipImage;
    private VipDialogHelper tipDialog;
    private YoukuQrcodeImage loginCodeImage, demandLoginCodeImage;


    /** 业务层 **/
    private String pkgUrl = null;
    /**
     * Base URL for demand codes; taken from the first order info whose load ran while it was still
     * empty, and kept across reloads.
     */
    private String singleUrl = null;
    private String mangoSdkVersion;
    private String channel;
    /**
     * Written from the order-info task and read later by getPageProperties and demandPaySuccess;
     * null when the last load failed.
     */
    private OrderQrcodeInfo orderInfo;

    /**
     * Gap between two order-purchase polls.
     */
    private final long requestDelayMs = 5*1000;
    /**
     * Delay between showing the success view and finishing the screen.
     */
    private final long resultDelayMs = 5*1000;
    /**
     * Handler message that runs one login check plus one purchase poll; senders remove pending
     * copies first so at most one is queued.
     */
    private final int msgCheckPurchased = 1316;
    private final int msgSuccessFinish = 1317;
    private final int msgBuyWait = 1320;
    private String orderId;
    private String orderType = "";
    /**
     * One slot per kind of request: each new request cancels the task still held in its slot
     * before starting a replacement.
     */
    private volatile WorkAsyncTask2<OrderQrcodeInfo> orderInfoTask;
    private volatile WorkAsyncTask2<JSONObject> qrcodeTask;
    private volatile WorkAsyncTask2<Purchase> purchaseTask;
    private volatile WorkAsyncTask2<OrderPurchase> orderPurchaseTask;
    /**
     * Random per-load session id: used for polling and in the QR URL whenever sessionId is empty,
     * and reported as "ssid".
     */
    private String sessionMd5Id = "";
    /**
     * Filled from the session_id of a buyType 4 pay link, or else from the order info's orderSeq
     * if still empty; preferred over sessionMd5Id.
     */
    private String sessionId = "";

    /**
     * True only on the pay-link path when the caller page is Order2CodeCommonActivity; gates the
     * D-pad right upgrade jump.
     */
    private boolean upgradeEnabled;
    /**
     * Field initializer, so the page name is captured once when the object is built, before
     * onCreate runs; returned by b().
     */
    String fromPage = getPageName();
    /**
     * Set when from_where is "kqb_coupon"; hides the background container and adds productkeys to
     * the URL.
     */
    private boolean isKqbCoupon = false;


    /**
     * Pay options parsed from the charge JSON by buyType: 1 here, 4 for videoPayInfo, 2 for single
     * video, 3 for coupon; later entries of the same type replace earlier ones.
     */
    private ChargePayInfo vipPayInfo=null;
    private ChargePayInfo videoPayInfo=null;
    private ChargePayInfo singleVideoPayInfo=null;
    private ChargePayInfo couponPayInfo = null;



    private boolean isKqbCoupon() {
        return isKqbCoupon ;
    }

    /**
     * A buyType 4 entry switches the whole screen to the pay-link path: no order-info load, and
     * the QR URL is built on its buyLink.
     */
    private boolean hasVideoPayInfo() {
        return videoPayInfo != null;
    }


    /**
     * Supplies the same page properties as getPageProperties.
     */
    @Override
    public Map c() {
        return getPageProperties();
    }

    /**
     * While paused, each poll skips its network call but still reschedules itself, so the loop
     * keeps ticking until released.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Start of the current five-minute waiting window; zero means no window has started, and the
     * login-tip dialog resets it to zero.
     */
    private long sourceStartTime = 0L;
    private boolean paused = false;

    /**
     * When true, no views are built, onRestart does nothing and onPause finishes the screen.
     */
    private boolean isOrderQrcodeIntent = false;
    /**
     * First back press only shows a toast and sets this; the second one leaves. onResume clears
     * it.
     */
    private boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log("Order2CodeActivity onCreate");
        super.onCreate(savedInstanceState);
        isOrderQrcodeIntent = handleOrderQrcodeIntent();
        if (!isOrderQrcodeIntent) {
            initViews();
        }
    }

    /**
     * 是否需要做order_qrcode页面跳转处理
     */
    private boolean handleOrderQrcodeIntent() {
        boolean ret = false;
        Intent curIntent = this.getIntent();
        if (curIntent != null) {
            Uri uri = curIntent.getData();
            String uriOrderType = null;
            if (uri != null) {
                uriOrderType = uri.getQueryParameter("order_type");
                Logger2.d(TAG, "onCreate uri:" + uri.toString());
                LogUtil.log("loadIntent uri = " + uri.toString());
            }
            if (!TextUtils.isEmpty(uriOrderType) && "5".equals(uriOrderType)) {
                String dataStr = curIntent.getDataString();
                if (!TextUtils.isEmpty(dataStr) && dataStr.indexOf("order_qrcode") > 0) {
                    VipJumpHelper.handleUri(this, curIntent.getData(), getTBSInfo());
                    ret = true;
                }
            }
        }
        return ret;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.log("Order2CodeActivity onNewIntent");
        super.onNewIntent(intent);
        resetViews();
        loadIntentData();
    }


    /**
     * Runs before each poll and sets the paused flag the poll reads. Logged out: pause. Logged in:
     * the first call starts a window; once more than 300000 ms pass the tip dialog pauses polling,
     * otherwise polling resumes. Example: window started at t, poll at t+301 s gives diff 301000,
     * so the dialog opens.
     */
    private void checkLoginAndRefresh() {
        boolean loginChanged = !LoginManager.instance().isLogin();
        if(loginChanged) {
            setPaused(true);
        } else {
            if(sourceStartTime == 0L) {
                sourceStartTime = System.currentTimeMillis();
            }
            long diff = System.currentTimeMillis()-sourceStartTime;
            Logger2.d("Order2CodeActivity", "==SourceMTopDao== diff = " + diff);
            if(diff > 1000*60*5) {
                showLoginTip();
            } else {
                setPaused(false);
            }
        }
    }

    /**
     * Called on every poll once the window is over, so the showing check keeps a second dialog
     * from stacking.
     */
    private void showLoginTip() {
        if(tipDialog == null) {
            tipDialog = new VipDialogHelper(this);
        }
        if(tipDialog.isDialogShowing()) {
            return;
        }
        setPaused(true);
        // Both the button and a dismiss resume polling and zero the start time, so the next poll
        // opens a fresh five-minute window.
        tipDialog.setMessage("亲 等你扫码支付哦").setButton1("扫码支付", new VipDialogHelper.ClickListener() {
            @Override
            public void onClick() {
                setPaused(false);
                sourceStartTime = 0L;
            }
        })
                .setDismissListener(new VipDialogHelper.DismissListener() {
                    @Override
                    public void onDismissed() {
                        setPaused(false);
                        sourceStartTime = 0L;
                    }
                })
                .setSize(450, 180)
                .showDialog();
    }

    void initViews(){
        // Any failure to find or cast a view finishes the screen and returns before
        // loadIntentData, so no order is loaded.
        setContentView(R.layout.activity_order_code);
        if("MagicBox".equals(Build.MODEL)||"MagicBox1s".equals(Build.MODEL)){
            Logger2.d(TAG,"onCreate Build.MODEL:" + Build.MODEL);
        }
        try {
            successLayout = (FrameLayout) findViewById(R.id.order_success_layout);
            bgContainer = (FrameLayout) findViewById(R.id.order_bg_container);
            noDataLayout = findViewById(R.id.nodata_lay_order);
            TextView tv_msg = (TextView) noDataLayout.findViewById(R.id.nodata_text1);
            order2CodeImage = (ImageView) findViewById(R.id.order_2code);
            orderTitleText = (TextView) findViewById(R.id.order_title);
            demandUserText = (TextView)findViewById(R.id.order_demand_user);
            orderIconImage = (ImageView)findViewById(R.id.order_icon);
            demandIconImage = (ImageView)findViewById(R.id.order_demand_icon);

            bgImage = (ImageView)findViewById(R.id.order_bg);
            productImageListLayout = (LinearLayout) findViewById(R.id.order_2code_package_product_image_list_layout);

            ImageView oneProductImageView = (ImageView) findViewById(R.id.order_2code_package_one_product_imageView);
            ImageView twoProductImageView = (ImageView) findViewById(R.id.order_2code_package_two_product_imageView);
            ImageView threeProductImageView = (ImageView) findViewById(R.id.order_2code_package_three_product_imageView);
            ImageView oFourProductImageView = (ImageView) findViewById(R.id.order_2code_package_four_product_imageView);

            demandCodeImage = (ImageView)findViewById(R.id.order_demand_2code);
            upgradeTipImage = (ImageView) findViewById(R.id.upgrade_vip_tip_imageView);
            titleLastText = (TextView)findViewById(R.id.order_title_last);
            demandTitleText = (TextView)findViewById(R.id.order_demand_title);
            vipGuideText = (TextView)findViewById(R.id.order_vip_guide);
            titleTopText = (TextView)findViewById(R.id.order_title_top);
            glodVipTitleText = (TextView)findViewById(R.id.order_glodvip_title);
            glodVipTitleLastText = (TextView)findViewById(R.id.order_glodvip_title_last);
            demandLoginCodeImage = (YoukuQrcodeImage) findViewById(R.id.order_demand_2code_login);
            loginCodeImage = (YoukuQrcodeImage) findViewById(R.id.order_2code_login);
            // Both login code views report to the same callback, which reacts to a successful
            // login only for demand orders.
            loginCodeImage.setCallbacks(loginStatusCallback);
            demandLoginCodeImage.setCallbacks(loginStatusCallback);
            loginCodeImage.setFromPage(getPageName());
            demandLoginCodeImage.setFromPage(getPageName());

            demandNameText = (TextView)findViewById(R.id.order_demand_name);
            demandTimeText = (TextView)findViewById(R.id.order_demand_time);
            demandPriceText = (TextView)findViewById(R.id.order_demand_price);
            successTitleText = (TextView)findViewById(R.id.order_success_title);
            successMessageText = (TextView)findViewById(R.id.order_success_message);
            pkgLayout = (LinearLayout)findViewById(R.id.order_pkg_layout);
            demandLayout = (FrameLayout)findViewById(R.id.order_demand_layout);
            iconLayout = (LinearLayout)findViewById(R.id.order_icon_lay);

            // Starts hidden; only the pay-link path from Order2CodeCommonActivity makes it
            // visible.
            upgradeTipImage.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            finish();
            Log.e(TAG,"error finish");
            ex.printStackTrace();
            return;
        }
        loadIntentData();
    }

    private void hideBgContainer() {
        // Null check covers coupon mode reached before initViews assigned the container.
        if(bgContainer != null) {
            bgContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Status 0 means the login code succeeded: for a demand order the login code is stopped and
     * order data reloads without the spinner, now as a logged-in user, so a payment QR replaces
     * the login code. Any other status shows the no-data layout and an error toast.
     */
    YoukuQrcodeImage.ResultCallback loginStatusCallback = new YoukuQrcodeImage.ResultCallback() {
        @Override
        public void onResultCode(int status) {
            Logger2.i(TAG, orderType + "-===status deman==" + status);
            if (VipConfig.enableVipModule) {
                Logger2.d(TAG,"PKG_URL onYoukuLoginStatus = " + pkgUrl);
                Logger2.d(TAG, "SINGLE_URL onYoukuLoginStatus =" + singleUrl);
            }
            if(status == 0){
                if ("0".equals(orderType)) {
                    demandLoginCodeImage.onStop();
                    loadOrderData(orderId, orderType, false, false);
                }
                Logger2.i(TAG, "-===status deman success==");
            }else{
                hideLoading();
                showNoData(true);
                VipUtils.showToast(Order2CodeActivity.this,
                        getResources().getString(R.string.account_code_error));
            }
        }
    };

    @Override
    public void onBackPressed() {
        try {
            if(!backPressedOnce) {
                backPressedOnce = true;
                Toast.makeText(this, ResUtil.getString(R.string.buy_toast), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {}
        super.onBackPressed();
    }

    @Override
    protected void onResume(){
        // Clears the pause set in onPause and forgets a pending first back press and an upgrade
        // jump.
        super.onResume();
        setPaused(false);
        backPressedOnce = false;
        upgradeFlow = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the order's checks and the login code: back on the screen, the order
        // loads again
        if(!isOrderQrcodeIntent) {
            initViews();
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        if (isOrderQrcodeIntent) {
            finish();
        } else {
            setPaused(true);
            if(backPressedOnce || upgradeFlow) {
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(DETAIL_REDO_STOP_VIDEO);
                // Sent through the app-wide LocalBroadcastHelper; a failure is only logged.
                LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
                Logger2.d(TAG, "send DETAIL_REDO_STOP_VIDEO success!");
            } catch (Exception e) {
                Logger2.logException(TAG, "send DETAIL_REDO_STOP_VIDEO error", e);
            }
        }
    }

    /**
     * Reads all order parameters from the launching URI, then picks a path: with a buyType 4 pay
     * option the QR is built straight from its link; otherwise both order_id and order_type are
     * required or the screen closes with a toast.
     */
    private void loadIntentData(){
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                Logger2.d(TAG, "onCreate uri:" + uri.toString());
                LogUtil.log("loadIntent uri = " + uri.toString());
                orderId = uri.getQueryParameter("order_id");
                orderType = uri.getQueryParameter("order_type");
                mangoSdkVersion = uri.getQueryParameter("mango_sdk_ver");
                channel = uri.getQueryParameter("channel");
                fromWhere = uri.getQueryParameter("from_where");
                pageName = uri.getQueryParameter("page_name");
                skuId = uri.getQueryParameter("sku_id");

                String chargePayString = uri.getQueryParameter("charge");
                // Coupon mode is decided after the default is applied, so an absent from_where
                // never enables it.
                if(TextUtils.isEmpty(fromWhere))fromWhere = "qacode";
                if("kqb_coupon".equals(fromWhere))  {
                    isKqbCoupon = true;
                    hideBgContainer();
                }
                // Must run before the branch below, since it may set videoPayInfo and overwrite
                // orderType and sessionId from the URI values.
                parseCharge(chargePayString);

                if (!hasVideoPayInfo()) {
                    if (orderId == null) {
                        Logger2.e(TAG, "mPkgId null:");
                        Toast.makeText(this, getResources().getString(R.string.no_must_params), Toast.LENGTH_LONG).show();
                        finish();
                    } else if (orderType == null) {
                        Logger2.e(TAG, "order_type null");
                        Toast.makeText(this, getResources().getString(R.string.no_must_params), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // Shows the spinner and loads as a package order; only a demand order type
                        // puts anything on screen when the result arrives.
                        loadOrderData(orderId, orderType, true, true);
                        try {
                            // Builds the local session id from uuid, order id, current time and
                            // one random digit 0..9, hashes it and keeps characters 8 through 23
                            // of the digest string; a failure leaves the previous value, initially
                            // empty.
                            sessionMd5Id = MiscUtils.md5(DeviceInfo.getUuid() + orderId + System.currentTimeMillis() + (int)(Math.random() * 10)).substring(8, 8 + 16);
                            Logger2.d(TAG, "==md5Id==" + sessionMd5Id);
                            LogUtil.log("loadIntent md5Id = " + sessionMd5Id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Pay-link QR: isPkg only matters for choosing a base URL, and buildQrcodeUrl
                    // ignores it when videoPayInfo exists.
                    setCodeImage(order2CodeImage, loginCodeImage, true);
                    // isFromJump false, so the buy hint text is replaced regardless of login
                    // state.
                    showBuyHint(orderIconImage, orderTitleText, titleLastText, false);
                    if (upgradeTipImage != null) {
                        if (Order2CodeCommonActivity.class.getName().equals(pageName)) {
                            upgradeTipImage.setVisibility(View.VISIBLE);
                            upgradeEnabled = true;
                        } else {
                            upgradeTipImage.setVisibility(View.INVISIBLE);
                            upgradeEnabled = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses charge JSON into Charge and walks tvPayInfoResp.playerBarList, keeping one pay option
     * per buyType. A buyType 4 option also forces orderType to "5" and takes sessionId from its
     * buyLink. Any parse error is logged and keeps whatever was stored before it.
     */
    private void parseCharge(String chargePayString) {
        LogUtil.log("Order2CodeActivity loadIntent charge = \n  " + chargePayString);
        try {
            if (!TextUtils.isEmpty(chargePayString)){
                JSONObject jsonObject = new JSONObject(chargePayString);
                if (jsonObject != null){
                    Charge chargePay = new Charge(jsonObject);
                    if (chargePay != null && chargePay.tvPayInfoResp != null){
                        for (ChargePayInfo payInfo : ChargePayInfo.parseArray(chargePay.tvPayInfoResp.playerBarList)) {
                            if (payInfo.buyType == 4) {
                                videoPayInfo = payInfo;
                                orderType = "5";
                                Uri uri = Uri.parse(videoPayInfo.buyLink);
                                sessionId = uri.getQueryParameter("session_id");
                                LogUtil.log("loadIntent buyLink = " + uri.toString() + ", mYKPkgId = " + sessionId);
                                // With orderType just set to "5", checkBuyStatus starts no check
                                // here, as it acts only on demand orders.
                                checkBuyStatus();
                            } else if (payInfo.buyType == 2) {
                                singleVideoPayInfo = payInfo;
                            } else if (payInfo.buyType == 3) {
                                couponPayInfo = payInfo;
                            } else if (payInfo.buyType == 1) {
                                vipPayInfo = payInfo;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.log(Log.getStackTraceString(e));
        }
        LogUtil.log("enableBuyVideo:" + (singleVideoPayInfo != null) +
                ", enableBuyVideoUseCoupon:" + (couponPayInfo != null) +
                ", enableBuyVip:" + (vipPayInfo != null) +
                ", enableBuyVideolib:" + (videoPayInfo != null));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case msgCheckPurchased:
                // Runs first so the paused flag it sets or clears is what the following poll sees.
                checkLoginAndRefresh();
                Logger2.d(TAG, "==check isPurchased=");
                checkOrderPurchased();
                break;
            case msgSuccessFinish:
                Logger2.d(TAG, "==check MSG_SUCCESS_FINISH=");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the order containers without touching the success or no-data layouts.
     */
    private void resetViews(){
        Logger2.d(TAG, "initViewBg:");
        if (pkgLayout != null) {
            pkgLayout.setVisibility(View.GONE);
        }
        if (demandLayout != null) {
            demandLayout.setVisibility(View.GONE);
        }
        if (iconLayout != null) {
            iconLayout.setVisibility(View.GONE);
        }
        if (bgImage != null) {
            bgImage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads order info for orderId and orderType in the background, cancelling any earlier load.
     * isShowLoad controls the spinner and also tells showBuyHint this is the first load; isPkg is
     * passed to the server query.
     */
    private void loadOrderData(final String orderId, final String orderType,
                               final boolean isShowLoad, final boolean isPkg) {
        Logger2.d(TAG, "loadData -- isShowLoad");
        if (isShowLoad) {
            showLoading();
        }
        cancelTask(orderInfoTask);
        orderInfoTask = new WorkAsyncTask2<OrderQrcodeInfo>(this) {

            private long startTime;

            @Override
            public OrderQrcodeInfo doProgress() throws Exception {
                return loadInfo();
            }

            @Override
            public void onPost(boolean resultState, OrderQrcodeInfo info) throws Exception {
                handleResult(resultState, info);
            }
            @Override
            public void onPre() throws Exception {
                super.onPre();
                startTime = System.currentTimeMillis();
                Logger2.e("zhaoyi", "get base url bengin = " + startTime );
            }

            public OrderQrcodeInfo loadInfo() throws Exception {
                final String tempOrderId = orderId;
                try {
                    // Also stored in the orderInfo field so later success text and page properties
                    // can use it; any error stores null.
                    orderInfo = VipMTopDao.getShopInfo(DeviceInfo.getBcp(), orderType,
                            tempOrderId, channel, isPkg);
                } catch (Exception e) {
                    orderInfo = null;
                    Logger2.e("WorkAsyncTask", "doProgress -- error");
                }
                return orderInfo;
            }

            public void handleResult(boolean resultState, OrderQrcodeInfo info) throws Exception  {
                super.onPost(resultState, info);
                long endTime = System.currentTimeMillis();
                Logger2.e("zhaoyi", "get base url end = " +  endTime);
                Logger2.e("zhaoyi", "get base url all time = " + (endTime - startTime));

                Logger2.d("WorkAsyncTask", "=onPost resultState=" + info);
                // A null result means the query failed or threw, and the screen shows its no-data
                // layout.
                if(info != null) {
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = info.orderSeq;
                    }
                    showNoData(false);
                    // Only demand orders fill views here; other order types just clear the no-data
                    // layout.
                    if("0".equals(orderType)){
                        // 单片
                        Logger2.d("WorkAsyncTask", "onPost ----demand=");
                        try {
                            if(TextUtils.isEmpty(singleUrl)){
                                singleUrl = info.single;
                            }
                            demandNameText.setText("《" + info.name + "》");
                            SpannableString ss = new SpannableString(
                                    TextUtils.isEmpty(info.periodText) ? "" : info.periodText);
                            if (!TextUtils.isEmpty(info.periodText)) {
                                try {
                                    int defaultColor = ResUtil.getColor(R.color.order_deman_color);
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(defaultColor);
                                    // Colours the text before the first "|": for "A|B" only "A" is
                                    // coloured. Without a "|" indexOf gives -1, setSpan throws,
                                    // and the catch leaves the text uncoloured.
                                    ss.setSpan(foregroundColorSpan, 0, info.periodText.indexOf("|"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            demandTimeText.setText(ss);
                            demandPriceText.setText(PriceUtil.formatPrice(info.currentPrice));
                            if (demandLayout.getVisibility() != View.VISIBLE) {
                                demandLayout.setVisibility(View.VISIBLE);
                            }
                            setCodeImage(demandCodeImage, demandLoginCodeImage, false);
                            // Passes true on the reload after login, so the hint is then changed
                            // only if the user is still logged out.
                            showBuyHint(demandIconImage, demandUserText, demandTitleText, !isShowLoad);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    hideLoading();
                    showNoData(true);
                }
               // Runs after every result, including failures.
               CheckVipManager.checkVipUpdate(Order2CodeActivity.this);
            }


        };
        executeTask(orderInfoTask);
    }



    /**
     * One-off check whether the demand order is already bought, using channel and orderId; a
     * missing orderId or an error counts as not bought.
     */
    private void checkDemandPurchased(){
        Logger2.d(TAG, "isDeamndPurchased:");
        cancelTask(purchaseTask);
        purchaseTask = new WorkAsyncTask2<Purchase>(this) {

            @Override
            public Purchase doProgress()
                    throws Exception {
                return loadInfo();
            }

            @Override
            public void onPost(boolean resultState, Purchase info)
                    throws Exception {
                handleResult(resultState, info);
            }

            public Purchase loadInfo()
                    throws Exception {
                try {
                    if(TextUtils.isEmpty(orderId) || orderId == null) {
                        Logger2.e("WorkAsyncTask", "isPurchased mVideoId null");
                        return null;
                    }
                    return VipMTopDao.queryPurchaseStatus(channel,orderId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void handleResult(boolean resultState, Purchase info)
                    throws Exception {
                super.onPost(resultState, info);
                // Already bought: the poll loop is dropped, the screen closes after resultDelayMs,
                // and the success layout shows the VIP texts.
                if(info != null && info.isPurchased) {
                    if(handler != null) {
                        Logger2.d("WorkAsyncTask", "MSG_START_BUY_remove_RESULT");
                        handler.removeMessages(msgCheckPurchased);
                        handler.sendEmptyMessageDelayed(msgSuccessFinish, resultDelayMs);
                    }
                    sendBuyStatsBroadcast();
                    demandLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    titleTopText.setText(ResUtil.getString(R.string.order_vip_top));
                    successTitleText.setText(ResUtil.getString(R.string.order_vip_top_msg));
                } else {
                    if(handler != null) {
                        Logger2.d("WorkAsyncTask", "MSG_START_BUY_RESULT");
                        handler.removeMessages(msgCheckPurchased);
                        // Not bought: a poll is queued without delay, which starts the five-second
                        // order-purchase loop.
                        handler.sendEmptyMessage(msgCheckPurchased);
                    }
                }
            }
        };
        executeTask(purchaseTask);
    }

    /**
     * One poll of the order-purchase status; its result either ends the loop with success or
     * queues the next poll after requestDelayMs.
     */
    private void checkOrderPurchased(){
        cancelTask(orderPurchaseTask);
        orderPurchaseTask = new WorkAsyncTask2<OrderPurchase>(this) {

            @Override
            public OrderPurchase doProgress()
                    throws Exception {
                return loadInfo();
            }

            @Override
            public void onPost(boolean resultState, OrderPurchase info)
                    throws Exception {
                handleResult(resultState, info);
            }

            public OrderPurchase loadInfo()
                    throws Exception {
                    OrderPurchase opInfo = null;
                    // Paused polls return null without a request, which handleResult treats as
                    // unfinished, so the loop continues without network traffic.
                    if(isPaused()) {
                        Logger2.d("WorkAsyncTask", "==pause== not invoke SourceMTopDao for orderPurchase");
                    } else {
                        Logger2.d("WorkAsyncTask", "==resume== invoke SourceMTopDao orderPurchase");
                        try {
                            // Prefers the server-side session id and falls back to the local hash;
                            // both empty means no request and another unfinished round.
                            final String tempSessionId = TextUtils.isEmpty(sessionId) ? sessionMd5Id : sessionId;
                            if(TextUtils.isEmpty(tempSessionId)){
                                Logger2.e("WorkAsyncTask", "isCheckPurchased mVideoId null");
                            } else {
                                if("0".equals(orderType)) {
                                    opInfo = VipMTopDao.getOrderPurchaseForUser(channel, tempSessionId);
                                } else {
                                    opInfo = VipMTopDao.getOrderPurchase(true, tempSessionId);
                                }
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return opInfo;
                }


            public void handleResult(boolean resultState, OrderPurchase info)
                    throws Exception {
                super.onPost(resultState, info);
                // Finished: stop polling, schedule the close, broadcast the new buy state and
                // report the session; demand orders also get the success view.
                if(info != null && info.isFinish) {
                    if(handler != null) {
                        Logger2.d("WorkAsyncTask", "MSG_START_BUY_RESULT");
                        handler.removeMessages(msgCheckPurchased);
                        handler.sendEmptyMessageDelayed(msgSuccessFinish,resultDelayMs);
                    }
                    sendBuyStatsBroadcast();
                    reportPayInfo();
                    if("0".equals(orderType)){
                        demandPaySuccess();
                    }

                } else {
                    if(handler != null) {
                        Logger2.d("WorkAsyncTask", "MSG_START_BUY_RESULT");
                        handler.removeMessages(msgCheckPurchased);
                        // Replaces any queued poll so the loop never runs two rounds at once.
                        handler.sendEmptyMessageDelayed(msgCheckPurchased,requestDelayMs);
                    }
                }
            }
        };
        executeTask(orderPurchaseTask);
    }

    /**
     * Asks the server for a short URL of content, sized to the 364dp QR dimension; a demand order
     * uses its channel variant. The QR is drawn from the short URL if one comes back, otherwise
     * from content itself.
     */
    private void loadQrcode(final String content, final ImageView iv) {
        Logger2.e(TAG, "getQRCode mVideoId");
        // 内容中可能带登录凭证，不写入日志
        LogUtil.log("GetQRCode content isEmpty = " + TextUtils.isEmpty(content));
        cancelTask(qrcodeTask);
        qrcodeTask = new WorkAsyncTask2<JSONObject>(this) {

            private long startTime;

            @Override
            public JSONObject doProgress() throws Exception {
                return loadInfo();
            }

            @Override
            public void onPost(boolean resultState, JSONObject info) throws Exception {
                handleResult(resultState, info);
            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
                startTime = System.currentTimeMillis();
                Logger2.e("zhaoyi", "get shot url bengin = " + startTime );
            }

            public JSONObject loadInfo() throws Exception {
                try {
                    // Empty or null content makes no request and falls back to drawing content
                    // directly.
                    if (TextUtils.isEmpty(content) || content == null) {
                        Logger2.e("WorkAsyncTask", "getQRCode mVideoId null");
                        return null;
                    }
                    if("0".equals(orderType)){
                        return VipMTopDao.getQrCode(channel,content, getResources().getDimensionPixelSize(R.dimen.yingshi_dp_364));
                    }else{
                        return VipMTopDao.getQrCode(true,content, getResources().getDimensionPixelSize(R.dimen.yingshi_dp_364));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void handleResult(boolean resultState, JSONObject info) throws Exception {
                super.onPost(resultState, info);
                long endTime = System.currentTimeMillis();
                Logger2.e("zhaoyi", "get shot url end = " + endTime);
                Logger2.e("zhaoyi", "get shot url all time = " + (endTime - startTime));
                // optString returns an empty string for a missing key, so an absent shortUrl takes
                // the fallback branch.
                if (info != null && info.optString("shortUrl") != null && info.optString("shortUrl").length() > 0) {
                    showQrcodeBitmap(info.optString("shortUrl"), iv);
                    Logger2.e("WorkAsyncTask", "get shot url is not null ");
                } else {
                    showQrcodeBitmap(content, iv);
                    Logger2.e("WorkAsyncTask", "get shot url is null ");
                }
            }
        };
        executeTask(qrcodeTask);
    }

    /**
     * Replaces the loading state with the result view, renders content as a QR bitmap at the 364dp
     * size and starts the purchase check for demand orders. A null bitmap leaves the view
     * unchanged; an exception also skips the purchase check.
     */
    private void showQrcodeBitmap(String content, View iv){
        Logger2.e(TAG, "==failNativeCode==");
        showResultView();
        try {
            Bitmap bitmap = VipUtils.createQrCode(content,getResources().getDimensionPixelSize(R.dimen.yingshi_dp_364));
            if(bitmap!= null){
                if (iv instanceof ImageView) {
                    ((ImageView)iv).setImageBitmap(bitmap);
                } else if (iv instanceof YoukuQrcodeImage) {
                    ((YoukuQrcodeImage)iv).setImageBitmap(bitmap);
                }
                Logger2.d(TAG, "mBitmap has:");
            } else{
                Logger2.d(TAG, "mBitmap null:");
            }
            // Every QR shown for a demand order starts checkBuyStatus, so a new code also restarts
            // the check chain.
            checkBuyStatus();
        }catch(Exception ex){
            Logger2.e(TAG, "==failNativeCode==exception====" + ex.getMessage());
        }
    }



    /**
     * A demand order's layout is hidden with the no-data view so the two never show together.
     */
    private void showNoData(boolean isShow) {
        if (isShow) {
            noDataLayout.setVisibility(View.VISIBLE);
            if("0".equals(orderType)){
                demandLayout.setVisibility(View.GONE);
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        releaseMessages();
    }

    @Override
    protected void onDestroy() {
        LogUtil.log("Order2CodeActivity onDestroy");
        super.onDestroy();
        releaseMessages();
        releaseResources();
    }

    /**
     * removeCallbacksAndMessages(null) also drops a pending close after success, not only the poll
     * message.
     */
    private void releaseMessages() {
        Logger2.w(TAG, "=releaseMsg=");
        if(handler != null) {
            handler.removeMessages(msgCheckPurchased);
            handler.removeCallbacksAndMessages(null);
        }
        if("0".equals(orderType) && demandLoginCodeImage != null){
            demandLoginCodeImage.onStop();
        }
    }

    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return fromPage;
    }

    @Override
    public ConcurrentHashMap<String, String> getPageProperties() {
        ConcurrentHashMap<String, String> map = super.getPageProperties();
        try {
            MapUtils.putWithDefault(map, "id", orderId, "null");
            MapUtils.putValue(map, "from_video_name", orderInfo != null ? orderInfo.name : "null");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    /**
     * Builds the payment URL encoded in the QR. Device, app and, when logged in, account
     * parameters are appended to one base: the pay link if present, else pkgUrl with pkg_id, else
     * singleUrl with program_id. Example: a demand order passes isPkg false, so program_id=orderId
     * goes onto singleUrl. Errors return null.
     */
    private String buildQrcodeUrl(boolean isPkg) {
        String urlString = null;
        try{
            Map<String,String> params = new HashMap<String,String>();
            params.put("tags", fromWhere);
            // "1" marks the pay-link flow; that flow also leaves out session_id, since its link
            // already came with one.
            params.put("isffb", hasVideoPayInfo() ? "1" : "0");

            params.put("uuid", DeviceInfo.getUuid());
            params.put("device_model", Build.MODEL);
            params.put("bcp", DeviceInfo.getBcp());

            if (!hasVideoPayInfo()) {
                params.put("session_id", TextUtils.isEmpty(sessionId) ? sessionMd5Id : sessionId);
            }
            if (isKqbCoupon()) {
                params.put("productkeys", skuId);
            }
            params.put("mac", BusinessConfig.getMacAddress(BusinessConfig.MAC_TYPE_WLAN));
            params.put("ethmac", BusinessConfig.getMacAddress(BusinessConfig.MAC_TYPE_ETH));
            params.put("app_version", String.valueOf(BusinessConfig.getVersionCode(this)));
            params.put("app_name", getPackageName());
            params.put("from_page",getPageName());
            params.put("pid", BusinessConfig.getPid());
            // Account tokens, avatar and name are only added for a logged-in user, with
            // encryptionType set to "none".
            if(LoginManager.instance().isLogin()){//已经登录
                params.put("token", LoginManager.instance().getLoginToken());
                params.put("avatar", LoginManager.instance().getYoukuIcon());
                params.put("name", LoginManager.instance().getYoukuName());

                params.put("ptoken",ApiHelper.RequestParams2.getPtoken());
                params.put("stoken", ApiHelper.RequestParams2.getStoken());

                params.put("encryptionType", "none");
            }
            if(!TextUtils.isEmpty(mangoSdkVersion)){
                Logger2.d(TAG, "mg_sdk_version =");
                params.put("mg_sdk_version", mangoSdkVersion);
            } else {
                Logger2.d(TAG, "mg_sdk_version null =");
            }

            if (hasVideoPayInfo()) {
                urlString = ProductUrlBuilder.appendParams(videoPayInfo.buyLink, params);
            } else if (isPkg) {
                params.put("pkg_id", orderId);
                if (VipConfig.enableVipModule) {
                    Logger2.e(TAG, "get url map size =" + params.size());
                }
                urlString = ProductUrlBuilder.appendParams(pkgUrl, params);
            } else {
                params.put("program_id", orderId);
                if (VipConfig.enableVipModule) {
                    Logger2.e(TAG, "get url map size =" + params.size());
                }
                urlString = ProductUrlBuilder.appendParams(singleUrl, params);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Logger2.e(TAG, "get url exception =" + ex.getMessage());
        }
        if (VipConfig.enableVipModule) {
            Logger2.d(TAG, "pkgurl isEmpty =" + TextUtils.isEmpty(urlString));
            Logger2.d(TAG, "PKG_URL =" + pkgUrl);
            Logger2.d(TAG, "SINGLE_URL =" + singleUrl);
        }
        return urlString;
    }

    /**
     * Replaces the last line with the open-and-buy text and hides the user line. On the first load
     * (isFromJump false) this is unconditional; on a reload after login it happens only if still
     * logged out. Errors are ignored.
     */
    private void showBuyHint(ImageView iconImage, TextView textView, TextView lastTextView, boolean isFromJump){
        try {
            if(isFromJump){
                if(!LoginManager.instance().isLogin()){
                    lastTextView.setText(getResources().getString(R.string.order_open_buy));
                    textView.setVisibility(View.GONE);
                }
            } else {
                lastTextView.setText(getResources().getString(R.string.order_open_buy));
                textView.setVisibility(View.GONE);
            }

        }catch (Exception e){

        }
    }

    /**
     * Called once a QR is ready; ends the spinner and makes sure a demand order's layout is
     * visible.
     */
    private void showResultView() {
        Logger2.d(TAG, "==resultShowView==");
        hideLoading();
        if("0".equals(orderType)){
            if (demandLayout.getVisibility() != View.VISIBLE) {
                demandLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts checking only for demand orders: with a login token, a one-off bought check runs
     * first; without one, the poll loop starts at once. Other order types do nothing here.
     */
    private void checkBuyStatus(){
        Logger2.d(TAG, "checkBuyStatus:");
        try{
            if("0".equals(orderType)){
                if(!TextUtils.isEmpty(LoginManager.instance().getLoginToken())){
                    Logger2.d(TAG, "token no isEmpty:");
                    checkDemandPurchased();
                }else{
                    Logger2.d(TAG, "token isEmpty:");
                    if(handler != null) {
                        Logger2.d(TAG, "onYoukuLoginStatus -- MSG_START_BUY_RESULT");
                        handler.removeMessages(msgCheckPurchased);
                        handler.sendEmptyMessage(msgCheckPurchased);
                    }
                }
            }
        }catch(Exception ex){

        }
    }

    /**
     * Logged in: the plain image shows a payment QR, possibly shortened. Logged out: the login
     * code view is shown and started, and each URL it supplies is combined with the payment URL
     * into one code, so one scan can log in and carry the purchase.
     */
    private void setCodeImage(ImageView iv, final YoukuQrcodeImage qrcodeImage, final boolean isPkg) {
        Logger2.d(TAG, "setCodeImage ==" + isPkg);
        LogUtil.log("setCodeImage isPkg = " + isPkg);

        try {
            if (LoginManager.instance().isLogin()) {
                Logger2.d(TAG, "setCodeImage =islogin=");
                if (vipGuideText != null && vipGuideText.getVisibility() != View.GONE) {
                    vipGuideText.setVisibility(View.GONE);
                }
                if (iv.getVisibility() != View.VISIBLE) {
                    iv.setVisibility(View.VISIBLE);
                }
                if (qrcodeImage.getVisibility() != View.GONE) {
                    qrcodeImage.setVisibility(View.GONE);
                }
                LogUtil.log("GetQRCode for loginImgCode");
                final String content = buildQrcodeUrl(isPkg);
                loadQrcode(content, iv);
            } else {
                Logger2.d(TAG, "setCodeImage =no login=");
                // The callback is registered before onStart on the login view below.
                qrcodeImage.setUpdateQrcodeCallback(new YoukuQrcodeImage.QrcodeUrlCallback() {
                    @Override
                    public void onQrcodeUrl(String url) {
                        try {
                            LogUtil.log("GetQRCode for noLoginImgCode");
                            final String content = buildQrcodeUrl(isPkg);
                            // The payment URL is URL-encoded, passed through CryptoUtils.encode,
                            // wrapped as {"callback": ...} JSON, URL-encoded again and appended as
                            // exp; the login URL must already have a query, as only "&" is added.
                            String callback = new String(CryptoUtils.encode(
                                    VipUtils.urlEncode(content).getBytes()));
                            JSONObject params = new JSONObject();
                            params.put("callback", callback);
                            String qrcodeUrl = url+"&exp="+VipUtils.urlEncode(params.toString());
                            if (VipConfig.enableVipModule) {
                                Logger2.d(TAG,url + "==qrcode==" + qrcodeUrl);
                            }
                            showQrcodeBitmap(qrcodeUrl, qrcodeImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (iv.getVisibility() != View.GONE) {
                    iv.setVisibility(View.GONE);
                }
                if (qrcodeImage.getVisibility() != View.VISIBLE) {
                    qrcodeImage.setVisibility(View.VISIBLE);
                }
                qrcodeImage.onStart();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Local broadcast telling other screens the buy state changed, with isUpdate true.
     */
    private void sendBuyStatsBroadcast(){
        Logger2.d(TAG, "===sendResult==");
        Intent i = new Intent();
        i.setAction("com.yunos.update.buystats");
        i.putExtra("isUpdate", true);
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(i);
    }

    @Override
    public void finish(){
        Logger2.d(TAG, "===finish==");
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    /**
     * Switches to the success view for a demand order and schedules the close. The title adds the
     * part of periodText before "|", coloured, to a fixed prefix; for "A|B" that is "A". When from
     * is 10, the message shows the part after "|", here "B", or the whole text if there is no "|".
     * A null orderInfo throws after the layout switch and is only logged.
     */
    private void demandPaySuccess() {
        Logger2.d(TAG, "支付成功 demandPaySuccess:");
        try{
            if(handler != null) {
                Logger2.d(TAG, "MSG_START_BUY_remove_RESULT");
                handler.removeMessages(msgCheckPurchased);
                handler.sendEmptyMessageDelayed(msgSuccessFinish, resultDelayMs);
            }
            sendBuyStatsBroadcast();
            demandLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            String top = getResources().getString(R.string.order_buy_success_demand_time);
            int sepIndex = orderInfo.periodText.indexOf("|");
            String second = sepIndex >= 0 ? orderInfo.periodText.substring(0, sepIndex) : orderInfo.periodText;
            SpannableString ss = new SpannableString(top + second);
            int defaultColor = ResUtil.getColor(R.color.order_deman_color);
            ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(defaultColor);
            ss.setSpan(foregroundColorSpan, top.length(), top.length() + second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            successTitleText.setText(ss);
            if(orderInfo.from == 10) {
                int pos = orderInfo.periodText.indexOf("|");
                int len = orderInfo.periodText.length();
                successMessageText.setText(orderInfo.periodText.substring(pos + 1, len));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public String getPageSpm() {
        return "a2o4r.8527551.0.0";
    }

    /**
     * Sends a "pay_info" event carrying the local session hash, uuid, pid and account id; failures
     * are only logged.
     */
    private void reportPayInfo(){
        try{
            Map<String,String> maps = new HashMap<String,String>();
            maps.put("ssid", sessionMd5Id);
            maps.put("uuid", DeviceInfo.getUuid());
            maps.put("pid",BusinessConfig.getPid());
            maps.put("yt_id", LoginManager.instance().getLoginID());
            UtManager.getInstance().sendTbsEventFull("pay_info",getPageName(),maps,getTBSInfo());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null tasks are ignored, and cancel(true) may interrupt a running request; errors from
     * cancelling are swallowed.
     */
    private void cancelTask(WorkAsyncTask2 task){
        if(task != null){
            try{
                task.cancel(true);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Set while jumping to the upgrade page so onPause skips the stop-video broadcast; cleared in
     * onResume.
     */
    private boolean upgradeFlow = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                Order2CodeCommonActivity.class.getName().equals(pageName) && upgradeEnabled) {
            upgradeFlow = true;
            VipJumpHelper.startQrCodeCommonActivity(this,getTBSInfo(),"QR_CODE_TYPE_UPGRADE");
            finish();
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
}
