/*
 * Full-screen page that lists the IoT devices known to IoTDeviceManager, with a help button, a
 * store button shown when no device exists, a QR code and a scroll bar. onCreate builds the views
 * and focus styling and reads optional title, background, help and store links from the launching
 * URI. It then fills the page, with each link falling back to IoTConfig.settings. A device-change
 * listener, registered in onCreate and removed in onDestroy, refreshes the list on the UI handler.
 * Status polling in IoTHandler is on while the page is resumed and has window focus, and off
 * otherwise.
 */
package com.youku.tv.iot.activity;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.selector.DrawableSelector;
import com.youku.raptor.framework.focus.edge.ReachEdgeHelper;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.focus.interfaces.ISelector;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.background.BackgroundHelper;
import com.youku.tv.iot.IoTConfig;
import com.youku.tv.iot.IoTHandler;
import com.youku.tv.iot.adapter.IoTDeviceAdapter;
import com.youku.tv.iot.listener.OnDeviceChangeListener;
import com.youku.tv.iot.manager.IoTDeviceManager;
import com.youku.tv.iot.tracker.IoTUTUtil;
import com.youku.tv.iot.widget.IotVerticalScrollBar;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.utils.ReserveUris;
import com.youku.uikit.router.IntentRouter;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.MiscUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public class IoTInfoActivity extends BaseActivity {
    private static final String KEY_TITLE = "title";
    private static final String KEY_BG_PIC = "bgPic";
    private static final String KEY_QUESTION_URI = "questionUri";
    private static final String KEY_MARKET_URI = "marketUri";
    private static final String TAG = "IoTInfoActivity";

    private FocusRootLayout rootLayout;
    private TextView titleView;
    private View questionButton;
    private ImageView questionIcon;
    private TextView questionText;
    private TextView marketButton;
    private IotVerticalScrollBar scrollBar;
    private View noDeviceLayout;
    private View marketTipLayout;
    private ImageView qrcodeView;
    private RecyclerView deviceList;
    private LinearLayoutManager layoutManager;
    private IoTDeviceAdapter adapter;

    private String title;
    private String backgroundPicUrl;
    private String questionUri;
    private String marketUri;

    protected BackgroundHelper backgroundHelper;

    @Override
    public Map getReportProperties() {
        return getPageProperties();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the views must exist before initFocus() styles them, and
        // handleIntent() must fill the URI fields before refreshPage() reads them.
        createLoadingBar();
        setupWindowFlags();
        initViews();
        initFocus();

        handleIntent(getIntent());

        refreshPage();

        // Initial focus goes to the store button when there are no devices and that button is
        // visible. With more than five devices it goes to the list, the only case in which the
        // list is focusable. Otherwise it goes to the help button, for example with three devices,
        // since a short list cannot take focus.
        if (this.adapter.getItemCount() == 0 && this.marketButton.getVisibility() == View.VISIBLE) {
            this.marketButton.requestFocus();
            this.rootLayout.getFocusRender().setDefaultFocus(this.marketButton);
        } else if (this.adapter.getItemCount() > 5) {
            this.deviceList.requestFocus();
        } else {
            this.questionButton.requestFocus();
            this.rootLayout.getFocusRender().setDefaultFocus(this.questionButton);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause() and onWindowFocusChanged(), so the status task runs only while
        // this page is in front.
        IoTHandler.setEnableStatusPolling(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.rootLayout != null) {
            this.rootLayout.getFocusRender().start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IoTHandler.setEnableStatusPolling(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.rootLayout != null) {
            this.rootLayout.getFocusRender().stop();
        }
    }

    @Override
    protected void onDestroy() {
        onIdle();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus changes only matter while the page is resumed. For example, a dialog over
        // the page stops polling and closing it restarts polling; before onResume or after
        // onPause, the lifecycle calls alone decide.
        if (isResumed()) {
            if (hasFocus) {
                IoTHandler.setEnableStatusPolling(true);
            } else {
                IoTHandler.setEnableStatusPolling(false);
            }
        }
    }

    private void createLoadingBar() {
        this.backgroundHelper = new BackgroundHelper(this.uiDelegate);
        this.backgroundHelper.enableAnimation = false;
        this.backgroundHelper.setDefaultBackground(R.drawable.iot_background_gradient);
        // Registered here and removed in onIdle() from onDestroy(); each change is handled by
        // posting updateDeviceList().
        IoTDeviceManager.getInstance().addOnDeviceChangeListener(this.deviceChangeListener);
    }

    private void onIdle() {
        IoTDeviceManager.getInstance().removeOnDeviceChangeListener(this.deviceChangeListener);
    }

    private void setupWindowFlags() {
        // Lets the window draw behind the system bars, and clears FLAG_FULLSCREEN so this window
        // does not hide the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initViews() {
        this.setContentView(R.layout.activity_iot_info);
        this.rootLayout = (FocusRootLayout) this.findViewById(R.id.iot_root_view);
        this.titleView = (TextView) this.findViewById(R.id.iot_title);
        this.questionButton = this.findViewById(R.id.iot_btn_question_layout);
        this.questionButton.setOnFocusChangeListener(this.questionFocusListener);
        this.questionButton.setOnClickListener(this.questionClickListener);
        this.questionIcon = (ImageView) this.findViewById(R.id.iot_btn_question_icon);
        this.questionText = (TextView) this.findViewById(R.id.iot_btn_question_text);
        this.scrollBar = (IotVerticalScrollBar) this.findViewById(R.id.iot_scroll_bar);
        this.scrollBar.init(this.uiDelegate);
        this.noDeviceLayout = this.findViewById(R.id.iot_no_device_layout);
        this.marketTipLayout = this.findViewById(R.id.iot_tip_market);
        this.marketButton = (TextView) this.findViewById(R.id.iot_btn_market);
        this.marketButton.setOnFocusChangeListener(this.marketFocusListener);
        this.marketButton.setOnClickListener(this.marketClickListener);

        DrawableUtil.updateTextStyle(this.titleView, true);

        this.qrcodeView = (ImageView) this.findViewById(R.id.iot_qrcode);
        // A configured QR code URL is loaded through ImageLoader; without one, the bundled
        // drawable is set directly.
        if (!TextUtils.isEmpty(IoTConfig.settings.qrcodeUrl)) {
            ImageLoader.create(this.uiDelegate)
                    .load(IoTConfig.settings.qrcodeUrl)
                    .into(qrcodeView)
                    .start();
        } else {
            this.qrcodeView.setImageDrawable(this.uiDelegate.getResourceKit().getDrawable(R.drawable.iot_qrcode));
        }

        this.deviceList = (RecyclerView) this.findViewById(R.id.iot_device_list);
        this.deviceList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // With no item animator, list updates from updateDeviceList() apply without change
        // animations; up to four off-screen item views are kept for reuse.
        this.deviceList.setItemAnimator(null);
        this.deviceList.setHorizontalFadingEdgeEnabled(false);
        this.deviceList.setItemViewCacheSize(4);
        this.deviceList.addOnScrollListener(this.scrollListener);
        this.deviceList.setOnFocusChangeListener(this.deviceListFocusListener);

        this.layoutManager = new LinearLayoutManager(this.uiDelegate.getContext());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.layoutManager.setInitialPrefetchItemCount(1);
        this.deviceList.setLayoutManager(this.layoutManager);

        this.adapter = new IoTDeviceAdapter(uiDelegate);
        this.adapter.bindRecyclerView(deviceList);
        this.deviceList.setAdapter(this.adapter);
    }

    private View.OnFocusChangeListener questionFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The help button switches to white text and the focused icon on focus, and back to
            // the white_opt60 colour and the normal icon when focus leaves.
            if (hasFocus) {
                questionText.setTextColor(uiDelegate.getResourceKit().getColor(R.color.white));
                questionIcon.setImageResource(R.drawable.iot_question_icon_focus);
            } else {
                questionText.setTextColor(uiDelegate.getResourceKit().getColor(R.color.white_opt60));
                questionIcon.setImageResource(R.drawable.iot_question_icon_normal);
            }
        }
    };

    private View.OnClickListener questionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.debug(TAG, "question btn click");

            String questionUrl = questionUri;
            // The link comes from the launching URI first, then IoTConfig.settings, then a
            // built-in weex page, so a link is always passed to the router.
            if (TextUtils.isEmpty(questionUrl)) {
                questionUrl = IoTConfig.settings.questionUri;
            }
            if (TextUtils.isEmpty(questionUrl)) {
                questionUrl = "yunostv_yingshi://weex?url=https://market.example/yep/page/ark/iotzixun.js?wh_weex=true&downgrade_h5=https://cdn.example/wow/tvact/act/iotzixun";
            }
            Intent intent = ReserveUris.getIntentFromUri(questionUrl);

            IntentRouter.startActivity(uiDelegate.getContext(), intent, null, getTBSInfo());

            IoTUTUtil.trackQuestionClick(getPageName3(), getTBSInfo());
        }
    };

    private View.OnFocusChangeListener marketFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                marketButton.setTextColor(uiDelegate.getResourceKit().getColor(R.color.white));
            } else {
                marketButton.setTextColor(uiDelegate.getResourceKit().getColor(R.color.white_opt60));
            }
        }
    };

    private View.OnClickListener marketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.debug(TAG, "market btn click");

            String marketUrl = marketUri;
            // Uses the same two-step fallback as the help button but has no built-in link: with
            // both empty, the click does nothing. This matches updateDeviceList() hiding this
            // button in that case.
            if (TextUtils.isEmpty(marketUrl)) {
                marketUrl = IoTConfig.settings.marketUri;
            }
            if (!TextUtils.isEmpty(marketUrl)) {
                Intent intent = ReserveUris.getIntentFromUri(marketUrl);

                IntentRouter.startActivity(uiDelegate.getContext(), intent, null, getTBSInfo());

                IoTUTUtil.trackMarketClick(getPageName3(), getTBSInfo());
            }
        }
    };

    private void initFocus() {
        // The list gets a selector built on an empty ColorDrawable, while both buttons share the
        // rounded focus drawable. These selectors live in static fields, so every instance of this
        // page reassigns the same pair.
        this.focusListDrawable = new DrawableSelector(new ColorDrawable());
        this.focusButtonDrawable = new DrawableSelector(uiDelegate.getResourceKit().getDrawable(R.drawable.focus_button_r20));

        FocusParams focusParams = new FocusParams();
        focusParams.getLightParam().enabled = false;
        focusParams.getSelectorParam().setEnabled(true);
        focusParams.getScaleParam().setScale(UIKitConfig.secondaryFocusScale, UIKitConfig.secondaryFocusScale);

        FocusManager.setFocusParams(questionButton, focusParams);
        FocusManager.setSelector(questionButton, focusButtonDrawable);
        FocusManager.setFocusParams(marketButton, focusParams);
        FocusManager.setSelector(marketButton, focusButtonDrawable);
        FocusManager.setSelector(deviceList, focusListDrawable);

        ReachEdgeHelper.setOnReachEdgeListener(deviceList, new ReachEdgeHelper.OnReachEdgeListener() {

            @Override
            public boolean onReachEdge(int direction, int id, View view) {
                return true;
            }
        });
    }

    private View.OnFocusChangeListener deviceListFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The scroll bar follows list focus only when more than five devices are shown; at
            // five or fewer, updateDeviceList() keeps it invisible.
            if (adapter.getItemCount() > 5) {
                if (hasFocus) {
                    scrollBar.setVisibility(View.VISIBLE);
                } else {
                    scrollBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollBar != null) {
                int offset = 0;
                int range = 0;
                int extent = 0;
                // The layout manager is set vertical in initViews(), so the vertical figures are
                // the ones used.
                if (layoutManager.canScrollVertically()) {
                    offset = deviceList.computeVerticalScrollOffset();
                    range = deviceList.computeVerticalScrollRange();
                    extent = deviceList.computeVerticalScrollExtent();
                } else if (layoutManager.canScrollHorizontally()) {
                    offset = deviceList.computeHorizontalScrollOffset();
                    range = deviceList.computeHorizontalScrollRange();
                    extent = deviceList.computeHorizontalScrollExtent();
                }
                int ranges = range - extent;
                // The scrolled fraction is the offset over the scrollable distance, range minus
                // extent. For example, range 1000, extent 400 and offset 300 give 300 / 600 = 0.5.
                // A list that fits has zero scrollable distance and reports 0 instead of dividing
                // by zero.
                float per = ranges != 0 ? offset * 1.0f / ranges : 0f;
                scrollBar.setScrollPercent(per);
            }
        }
    };

    private void handleIntent(Intent intent) {
        // Each value stays null when the intent, its data URI or the query parameter is missing;
        // later steps then use IoTConfig.settings or built-in defaults.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Logger2.info(TAG, "onHandleIntent, uri: " + uri);

                this.title = uri.getQueryParameter(KEY_TITLE);
                this.backgroundPicUrl = uri.getQueryParameter(KEY_BG_PIC);
                this.questionUri = uri.getQueryParameter(KEY_QUESTION_URI);
                this.marketUri = uri.getQueryParameter(KEY_MARKET_URI);
            }
        }
    }

    private void refreshPage() {
        updateBackground();
        updateTitle();
        updateDeviceList();
    }

    private void updateBackground() {
        // A background image is loaded only on devices with a level above zero; otherwise the
        // default gradient set in createLoadingBar() is left in place.
        if (MiscUtils.getDeviceLevel() > 0) {
            String bgUrl = this.backgroundPicUrl;
            if (TextUtils.isEmpty(bgUrl)) {
                bgUrl = IoTConfig.settings.backgroundPicUrl;
            }
            if (!TextUtils.isEmpty(bgUrl)) {
                this.backgroundHelper.loadBackground(bgUrl);
            }
        }
    }

    private void updateTitle() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "updatePageTitle: title = " + this.title);
        }

        String displayTitle = this.title;
        if (TextUtils.isEmpty(displayTitle)) {
            // Fallback title used when the URI gives no title or an empty one.
            displayTitle = "智慧家庭消息中心";
        }
        this.titleView.setText(displayTitle);
    }

    private void updateDeviceList() {
        // Runs at start-up and again on every device change. Each call re-reads the full list from
        // IoTDeviceManager and resets visibility and focusability from the count.
        this.adapter.setData(IoTDeviceManager.getInstance().getDeviceList());
        int deviceCount = this.adapter.getItemCount();

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "updatePageData: deviceCount = " + deviceCount);
        }

        if (deviceCount == 0) {
            this.scrollBar.setVisibility(View.INVISIBLE);
            this.deviceList.setVisibility(View.INVISIBLE);
            this.noDeviceLayout.setVisibility(View.VISIBLE);

            // The store tip and button appear only when a store link exists in the URI or the
            // settings, the same check the store click handler uses. The empty-state layout is
            // made focusable only in that case.
            if (TextUtils.isEmpty(this.marketUri) && TextUtils.isEmpty(IoTConfig.settings.marketUri)) {
                this.marketTipLayout.setVisibility(View.INVISIBLE);
                this.marketButton.setVisibility(View.INVISIBLE);
                this.noDeviceLayout.setFocusable(false);
            } else {
                this.marketTipLayout.setVisibility(View.VISIBLE);
                this.marketButton.setVisibility(View.VISIBLE);
                this.noDeviceLayout.setFocusable(true);
            }
        } else {
            if (deviceCount <= 5) {
                this.scrollBar.setVisibility(View.INVISIBLE);
                this.deviceList.setVisibility(View.VISIBLE);
                this.noDeviceLayout.setVisibility(View.INVISIBLE);
                // With one to five devices, the list is shown but cannot take focus, and no scroll
                // bar appears.
                this.deviceList.setFocusable(false);
            } else {
                this.deviceList.setVisibility(View.VISIBLE);
                this.noDeviceLayout.setVisibility(View.INVISIBLE);
                // The thumb height in dp shrinks as the count grows: 2250 / 9 devices = 250 dp,
                // and 2250 / 15 = 150 dp.
                float thumbHeight = 2250.0f / deviceCount;
                this.scrollBar.setThumbHeight(this.uiDelegate.getResourceKit().dpToPixel(thumbHeight));
                // The bar is shown now only if the list already has focus; otherwise
                // deviceListFocusListener shows it when focus arrives.
                if (this.deviceList.hasFocus()) {
                    this.scrollBar.setVisibility(View.VISIBLE);
                }
                this.deviceList.setFocusable(true);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consume = true;
        int keyCode = event.getKeyCode();
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        int repeat = event.getRepeatCount();

        // Back or Escape finishes the page on the first key-up without repeat; the event is still
        // passed on below.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
                && up && repeat == 0) {
            this.finish();
        }

        if (this.deviceList.hasFocus()) {
            // While the list is focused, Down is always consumed and scrolls by a fixed 92 dp on
            // key down. So focus never leaves the list downward, and the key-up is swallowed too.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (down) {
                    this.deviceList.smoothScrollBy(0, this.uiDelegate.getResourceKit().dpToPixel(92.0f));
                }
                return consume;
            }

            // Up is handled the same way until the first item is fully visible at position 0. From
            // then on, it reaches the default dispatch, so focus can move up out of the list.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && this.layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                if (down) {
                    this.deviceList.smoothScrollBy(0, -this.uiDelegate.getResourceKit().dpToPixel(92.0f));
                }
                return consume;
            }
        }

        return consume = super.dispatchKeyEvent(event);
    }

    private OnDeviceChangeListener deviceChangeListener = new OnDeviceChangeListener() {

        @Override
        public void onDeviceChanged() {
            Logger2.info(TAG, "OnIotDeviceChanged");
            // The refresh is posted to the UI handler, so the adapter and views are touched on
            // that handler's thread, whatever thread reports the change.
            uiDelegate.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateDeviceList();
                }
            });
        }
    };

    @Override
    public String getPageName3() {
        return "IoTDetail";
    }

    @Override
    public String getSpm() {
        return "a2o4r.b46405269.0.0";
    }

    @Override
    public ConcurrentHashMap<String, String> getPageProperties() {
        // Relies on the parent page properties being a ConcurrentHashMap; device_count is added
        // for the report built by getReportProperties().
        ConcurrentHashMap<String, String> params = (ConcurrentHashMap<String, String>) super.getPageProperties();
        MapUtils.putValue(params, "device_count", IoTDeviceManager.getInstance().getDeviceCount());
        return params;
    }

    private static ISelector focusListDrawable;
    private static ISelector focusButtonDrawable;
}
