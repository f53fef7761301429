/*
 * Hosts the detail page. onCreate makes the window full screen and registers the instance with
 * DetailActivityManager. It inflates or reuses a content view, then wires the focus root layout,
 * recycler view, top bar and video background into a DetailForm2 presenter. After that it either
 * finishes at once (launch rejected) or starts the form. Later lifecycle callbacks, window focus,
 * key, touch and back events are all forwarded to the form, which may consume input before the
 * default handling. An event subscriber keeps unfullNotPlay in step with "is_unfull_not_play"
 * events, and the reporting overrides merge the form's parameters into the analytics data.
 */
package com.youku.tv.detail.activity;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;
import com.youku.raptor.framework.context.ContextHelper;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.selector.DrawableSelector;
import com.yunos.tv.util.MapUtils;
import com.youku.tv.common.activity.BusinessActivity;
import com.youku.tv.detail.DetailApp;
import com.youku.tv.detail.form.DetailForm;
import com.youku.tv.detail.form.DetailForm2;
import com.youku.tv.detail.manager.DetailActivityManager;
import com.youku.tv.detail.widget.DetailRecyclerView;
import com.youku.uikit.form.impl.TopBarForm;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.report.UikitComponent;
import com.youku.uikit.widget.TopBarView;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.lifecycle.LifecycleHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public class DetailActivity extends BusinessActivity {
    private static String TAG = "DetailActivity";
    private FocusRootLayout rootLayout;
    private DetailRecyclerView recyclerView;
    private TopBarView topBar;
    private DetailForm2 form;
    private TopBarForm topBarPresenter;
    private UikitComponent otherPageInfo;
    protected String pageName = "YingshiDetail";
    protected boolean unfullNotPlay = false;
    private FrameLayout fullPlayBg;
    private View fullPlayBgImg;
    protected LifecycleHelper lifecycleHelper;

    /**
     * Static and shared by every instance, so it is filled once per class load with two top-bar
     * buttons by the initializer below.
     */
    public static List<EButtonNode> defaultButtons = new ArrayList<>();

    static {
        // The size check keeps the two nodes from being appended a second time if the list already
        // holds entries.
        if (defaultButtons != null && defaultButtons.size() == 0) {
            EButtonNode node = new EButtonNode();
            node.direction = 1;
            node.focusPicUrl = "http://cdn.example/product/image/2018-12-26/6e852d7f10fc3ba432bb84c639d47875.png";
            node.funcType = 0;
            node.id = "103";
            node.name = "首页";
            node.picUrl = "http://cdn.example/product/image/2018-12-26/dba9a8e7cf89ea24bf27db1165a8a082.png";
            node.showType = 0;
            node.spm = "a2o4r.11731865";
            node.uri = "yunostv_yingshi://yingshi_home?show_welcome=false";
            defaultButtons.add(node);

            node = new EButtonNode();
            node.direction = 1;
            node.focusPicUrl = "http://cdn.example/product/image/2018-12-26/4a8e285b69b9de1269376f4d23a78358.png";
            node.funcType = 0;
            node.id = "98";
            node.name = "搜索";
            node.picUrl = "http://cdn.example/product/image/2018-12-26/e7a92f9f9de8c1a143a27c70189a1e27.png";
            node.showType = 0;
            node.spm = "a2o4r.11731865";
            node.uri = "yunostv_yingshi://search";

            defaultButtons.add(node);
        }
    }

    /**
     * Marks the phases of onCreate and reports them once the form has started; on the
     * rejected-launch path the last two marks and the report are never reached.
     */
    private PerfTracker timeLog = new PerfTracker("TimeLog", "onCreate");

    @Override
    public Map getPageProperties() {
        return getTbsParams();
    }

    /**
     * Event types the subscriber is registered for; each one must match a case label in
     * eventListener.onEvent, or that event is never acted on.
     */
    protected String[] createLoadingBar() {
        return new String[]{"is_unfull_not_play"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else so beforeCreate and afterCreate bracket the whole of
        // onCreate; the same helper is later handed to the form as its player stats listener.
        lifecycleHelper = new LifecycleHelper(getReportPageName());
        lifecycleHelper.beforeCreate(this);
        // Window features have to be requested before content is set; any failure is only printed,
        // and creation continues with the default window.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // Trims the tracked detail activities before this one is added, so the manager's limit
        // counts the new instance.
        initManager();
        timeLog.mark("superOnCreate");
        // A view built ahead of time is used when available; any other result, including null,
        // falls back to inflating the layout.
        Object prevView = DetailApp.sInitTasks.obtain(1);
        if (prevView instanceof View) {
            setContentView((View) prevView);
            Logger2.d(TAG, "setContentView from pre ViewFactory");
        } else {
            setContentView(R.layout.detail_activity);
        }
        timeLog.mark("setContentView");

        if (uiDelegate != null) {
            uiDelegate.bindContext(ContextHelper.get(this));
        }

        uiDelegate.getEventKit().subscribe(eventListener, createLoadingBar(), 1, false, 0);
        rootLayout = (FocusRootLayout) findViewById(R.id.detail_root_view);
        // Focused items get the shared focus drawable and are scaled to 110 percent in both
        // directions.
        rootLayout.getFocusRender().setDefaultSelector(new DrawableSelector(uiDelegate.getResourceKit().getDrawable(R.drawable.focus_selector)));
        rootLayout.getFocusRender().getFocusParams().getScaleParam().setScale(1.1f,1.1f);

        recyclerView = (DetailRecyclerView) findViewById(R.id.detail_recycler_view);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The form receives the root layout and list, and gets the perf tracker so it can add its
        // own marks.
        form = new DetailForm2(this, uiDelegate, rootLayout, recyclerView);
        form.setPlayerStatsListener(lifecycleHelper);
        form.setPerfTracker(timeLog);

        topBar = (TopBarView) findViewById(R.id.detail_topbar);
        topBarPresenter = new TopBarForm(uiDelegate, topBar);
        form.setTopBarForm(topBarPresenter);
        fullPlayBg = (FrameLayout) findViewById(R.id.full_play_bg);
        fullPlayBgImg = findViewById(R.id.full_play_bg_img);
        ((DetailForm2) form).setVideoLayout(fullPlayBg);

        // A rejected launch still calls afterCreate so the lifecycle helper sees a completed
        // create; the form is never started, but form stays non-null, so later callbacks are still
        // forwarded to it.
        if (form.isLaunchRejected(this)) {
            finish();
            lifecycleHelper.afterCreate(this);
        } else {
            // In full-screen mode a gradient and an image are shown behind the video container; a
            // resource failure is printed and the page still starts.
            if(form.isFullScreenMode()) {
                Logger2.d(TAG, "isfull setBg");
                try {
                    fullPlayBg.setBackgroundResource(R.drawable.background_gradient);
                    fullPlayBgImg.setBackgroundResource(R.drawable.full_play_bg_export);
                    fullPlayBg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            timeLog.mark("initForm");
            form.onDetailStart();

            form.setPageName(pageName);
            // The focus renderer started here is stopped first thing in onDestroy.
            rootLayout.getFocusRender().start();
            timeLog.mark("end");
            timeLog.report();
            lifecycleHelper.afterCreate(this);
            Logger2.d(TAG, "DetailActivity onCreate : " + this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (form != null) {
            form.onFocusChanged(hasFocus);
        }

    }

    /**
     * Subscribed in onCreate and unsubscribed in onDestroy. A null param leaves unfullNotPlay
     * unchanged; any other param is cast to Boolean, so a non-Boolean value would throw
     * ClassCastException.
     */
    private EventSubscriber eventListener = new EventSubscriber() {
        @Override
        public void onEvent(Event event) {
            if (event!=null && event.isValid()) {
                switch (event.eventType) {
                    case "is_unfull_not_play":
                        Logger2.d(TAG,"is_unfull_not_play=" + event.param);
                        if(event.param != null) {
                            unfullNotPlay = (Boolean) event.param;
                        }
                        break;
                }
            }

        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        if (form != null) {
            form.onStart();
        }
    }

    @Override
    protected void onResume() {
        Logger2.d(TAG, "DetailActivity onResume : " + this);
        // beforeResume and afterResume bracket both the framework resume and the form's resume, so
        // the helper's measurement covers both.
        lifecycleHelper.beforeResume(this);
        super.onResume();

        if (form != null) {
            form.onResume();
        }
        lifecycleHelper.afterResume(this);
    }

    /**
     * The activity is held through a WeakReference, so the manager's list alone does not keep a
     * destroyed detail page in memory.
     */
    private void initManager() {
        DetailActivityManager.getInstance().trimToLimit();
        DetailActivityManager.getInstance().addActivity(new WeakReference<>((Activity) this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The form sees every key event first; when it returns true, the default dispatch
        // (including focus movement) is skipped.
        if (form != null) {
            if (form.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onBackPressed() {
        // The form may consume back. If either call throws, the error is logged and the page is
        // finished, so back still closes it.
        try {
            if (form == null || !form.onBackPressed()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            Logger2.e(TAG, " ==onBackPressed== ", e);
            finish();
        }
    }

    @Override
    protected void onPause() {
        Logger2.d(TAG, "DetailActivity onPause : " + this);
        // The framework pause runs before the form's, while resume runs the other way round.
        super.onPause();
        if (form != null) {
            form.onPause();
        }
    }

    @Override
    protected void onStop() {
        Logger2.d(TAG, "DetailActivity onStop : " + this);
        super.onStop();
        if (form != null) {
            form.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.d(TAG, "DetailActivity onDestroy : " +this);
        // Focus rendering, resources and the event subscription are torn down before
        // super.onDestroy. The form is destroyed after it, and pending messages on the inherited
        // handler are dropped last.
        rootLayout.getFocusRender().stop();
        uiDelegate.getResourceKit().release();
        uiDelegate.getEventKit().unsubscribe(eventListener);
        super.onDestroy();
        if (form != null) {
            form.onDestroyDetail();
        }
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Also names the LifecycleHelper created at the start of onCreate.
     */
    public String getReportPageName() {
        return "YingshiDetail";
    }

    @Override
    public UikitComponent getReportConfig() {
        // Built once and cached. The form's UT params are copied only at that first call, so later
        // changes, or a form created after the first call, are not reflected.
        if(otherPageInfo == null){
            otherPageInfo = new UikitComponent("YingshiDetail", "yingshi_detail_other", "click_yingshi_detail_other", "yingshi_detail_other", "exp_yingshi_detail_other");
            if(null != form && otherPageInfo != null) {
                MapUtils.putAll(otherPageInfo.extraParams, form.getUtParams());
            }
        }
        return otherPageInfo;
    }

    @Override
    public String getPageName() {
        return "a2o4r.8524800.0.0";
    }

    @Override
    public ConcurrentHashMap<String, String> getTbsParams() {
        // Starts from the base class map and adds the form's extra params when a form exists.
        ConcurrentHashMap<String, String> tbsParams = super.getTbsParams();
        Map<String, String> formDeta = form != null? form.getExtraParams() : null;
        MapUtils.putAll(tbsParams, formDeta);
        return tbsParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events get the same form-first handling as key events.
        if (form != null) {
            if (form.dispatchTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);

    }
}
