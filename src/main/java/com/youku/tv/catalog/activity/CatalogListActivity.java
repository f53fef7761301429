/*
 * Shows a two-pane catalog page: a tab list of catalogs on the left, a grid of items on the right,
 * a filter button and a top toolbar. onCreate sets up the window and builds the views and their
 * form presenters. It then reads the launch parameters from either the intent's URI query or its
 * extras. When the intent carries a catalog list, or the page is an asset page, the tabs are
 * filled at once; otherwise loading is left to the loaders, whose results come back through
 * PresenterCallback. Focus changes, tab selection and scroll-idle events drive filter resets, grid
 * refreshes and delayed exposure reports, while the activity's message handler carries the delayed
 * loading and refresh messages.
 */
package com.youku.tv.catalog.activity;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.foundation.ut.UTReporter;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.interceptor.FocusInterceptHelper;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.util.MapUtils;
import com.youku.tv.catalog.dao.SubjectMTopDao;
import com.youku.tv.catalog.entity.CatalogItem;
import com.youku.tv.catalog.entity.ECatalog;
import com.youku.tv.catalog.entity.EIntentParams;
import com.youku.tv.catalog.entity.FilterInfo;
import com.youku.tv.catalog.form.CatalogGridForm;
import com.youku.tv.catalog.form.TabListForm;
import com.youku.tv.catalog.presenter.CatalogIndexHelper;
import com.youku.tv.catalog.presenter.FormPresenterContract;
import com.youku.tv.catalog.presenter.FormPresenterImpl;
import com.youku.tv.catalog.presenter.TabListPresenter;
import com.youku.tv.catalog.util.TopicNodeConverter;
import com.youku.tv.catalog.widget.RecyclerViewFrameLayout;
import com.youku.tv.catalog.widget.TabListViewLinearLayout;
import com.youku.tv.common.MessageID;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.report.ExposureReporter;
import com.youku.uikit.report.UikitComponent;
import com.youku.uikit.widget.TopBarView;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.config.BusinessConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 分类列表页
 * */
public class CatalogListActivity extends BaseActivity implements
        CatalogGridForm.ScrollIdleListener, TabListForm.TabSelectListener {
    public TextView titleView;
    private RecyclerViewFrameLayout rightArea;
    private TabListViewLinearLayout tabListView;
    private FocusRootLayout focusRootLayout;
    private TextView filterBtnText;
    private LinearLayout filterBtn;
    private CatalogGridForm rightPresenter;
    private TabListForm tabPresenter;
    private boolean backToHome = false;
    /**
     * Passed to every TabListPresenter this activity creates; read from the launch parameters and
     * true by default.
     */
    private boolean enableCache = true;
    private TopBarView topBar;
    private WorkAsyncTask2 toolbarTask;
    private View noDataView;
    private boolean hasSearch = true;// 是否存在搜索功能
    /**
     * Records startup steps: viewInit after the views are built, a checkpoint at the end of
     * onCreate, and postDataToUI then finish in applyIntentParams; it is also handed to the
     * TabListPresenter.
     */
    private PerfTracker perfTimer = new PerfTracker("CatalogListActivity", "start");
    private FormPresenterImpl formPresenter;
    private String catalogName;
    /**
     * True only when assetType equals "1"; an asset page gets a single synthetic tab, no filter
     * button and direct loading in the grid.
     */
    private boolean isAsset;
    /**
     * Supplied through PresenterCallback.onData and null until then, so calls routed through it
     * before that are skipped.
     */
    private FormPresenterContract.MessageView paramsLoader = null;
    private PresenterCallback presenterCallback;
    /**
     * Read from yk_prof_act_ts, 0 when absent; here it is only logged.
     */
    private long pageStartTime;
    
    /**
     * intent_id when that is non-empty, otherwise nodeId; sent with filter requests and UT
     * parameters.
     */
    private String channelId;
    private String defaultChannel = "yingshi_list";
    
    @Override
    public Map getTrackMap() {
        return getTbsParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and before initViews calls setContentView.
        setupWindow();        
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews because parsing fills the tab and grid presenters created there.
        parseIntent();
        perfTimer.checkpoint();
    }
    
    private void setupWindow() {
        // Failures are logged and ignored, which leaves the window with its default title and
        // flags.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);            
        } catch (Throwable t) {
            Logger2.warn("CatalogListActivity", "onCreate requestWindowFeature exception = ", t);
        }
    }
    
    private void initViews() {
        setContentView(R.layout.activity_yingshi);
        focusRootLayout = (FocusRootLayout) findViewById(R.id.root_view);
        topBar = (TopBarView) findViewById(R.id.myyingshi_top_toolbar);
        topBar.initContext(uiDelegate);
        topBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus lands on the bar itself, it is passed on to the bar's first child.
                if (hasFocus) {
                    topBar.getChildAt(0).requestFocus();
                }
            }
        });
        
        FocusInterceptHelper.setInterceptor(topBar, new FocusInterceptHelper.Interceptor() {

            @Override
            public boolean intercept(int direction, int focusID, View currentFocusedView) {
                // Moves left, up or right from the top bar are reported as intercepted; a move
                // down is not.
                return direction == View.FOCUS_LEFT
                        || direction == View.FOCUS_UP
                        || direction == View.FOCUS_RIGHT;
            }
        });
        
        //左侧导航
        presenterCallback = new PresenterCallback();
        tabPresenter = new TabListForm(uiDelegate,focusRootLayout);
        tabPresenter.create();
        tabPresenter.setSelectListener(this);
        
        //右侧Recycler
        rightArea = (RecyclerViewFrameLayout) findViewById(R.id.right_area);
        rightArea.setProgramTablistForm(tabPresenter);
        rightArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Re-entering the grid restores the last focused child, or the first child when
                // none is remembered, for example after onSelected clears it.
                if (hasFocus) {
                    View child = rightArea.getLastFocusView();
                    if (child != null) {
                        child.requestFocus();
                    } else {
                        rightArea.getChildAt(0).requestFocus();
                    }
                }
            }
        });
        
        //右侧列表视图控制
        rightPresenter =  new CatalogGridForm(uiDelegate,focusRootLayout,presenterCallback);
        rightPresenter.create();
        // The grid shares the tab form and reports each scroll stop back to onIdle.
        rightPresenter.setTabForm(tabPresenter);
        rightPresenter.setScrollListener(this);
        
        noDataView = findViewById(R.id.nodata_lay_vs);
        titleView = (TextView) findViewById(R.id.yingshi_title);
        // Title and filter text sizes are rescaled only in touch mode.
        if(titleView.isInTouchMode()){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TopicNodeConverter.scaleForScreen(this, 48));
        }
        filterBtn = (LinearLayout) findViewById(R.id.filter_btn);
        // The filter button height is 8.8% of the screen height; for example, 1080 px gives
        // (int)95.04 = 95 px.
        int dividerHeight=(int)(NetworkUtil.getScreenHeight(uiDelegate.getContext())*0.088);
        filterBtn.getLayoutParams().height =  dividerHeight;
        tabListView = (TabListViewLinearLayout) findViewById(R.id.left_lay);
        tabListView.setRecyclerView(rightArea);
        FocusParams focusParams = new FocusParams();
        // Focus scaling is turned on only when the configured scale exceeds 1.0; the selector is
        // always enabled.
        if (UIKitConfig.secondaryFocusScale > 1.0f) {
            focusParams.getScaleParam().setEnabled(true);
            focusParams.getScaleParam().setScale(UIKitConfig.secondaryFocusScale, UIKitConfig.secondaryFocusScale);
        } else {
            focusParams.getScaleParam().setEnabled(false);
        }
        focusParams.getSelectorParam().setEnabled(true);
        FocusManager.setFocusParams(filterBtn, focusParams);
        filterBtnText = (TextView) filterBtn.findViewById(R.id.filter_btn_text);
        if(filterBtnText.isInTouchMode()){
            filterBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TopicNodeConverter.scaleForScreen(this, 36));
        }
        filterBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Just moving focus onto the filter button resets the filter, the same as clicking
                // it.
                if (hasFocus) {
                    resetFilter();
                    filterBtnText.setTextColor(uiDelegate.getResourceKit().getColor(R.color.item_text_focused));
                    filterBtnText.setTypeface(Typeface.defaultFromStyle (Typeface.BOLD));
                    ((ImageView) filterBtn.findViewById(R.id.filter_btn_icon))
                            .setImageDrawable(uiDelegate.getResourceKit().getDrawable(R.drawable.filter_icon_focused));
                    filterBtn.findViewById(R.id.divider).setBackgroundResource(R.drawable.white_color);
                } else {
                    filterBtnText.setTypeface(Typeface.defaultFromStyle (Typeface.NORMAL));
                    filterBtnText.setTextColor(uiDelegate.getResourceKit().getColor(R.color.item_text_color_unselect));
                    ((ImageView) filterBtn.findViewById(R.id.filter_btn_icon))
                            .setImageDrawable(uiDelegate.getResourceKit().getDrawable(R.drawable.filter_icon_normal));
                    filterBtn.findViewById(R.id.divider).setBackgroundResource(R.drawable.item_text_normal);
                    // The check is posted so that it runs after the focus change completes. If
                    // focus went anywhere other than the tab list, the button switches to the
                    // activated style instead of the unselected style set just above.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!tabListView.hasFocus()){
                                filterBtnText.setTypeface(Typeface.defaultFromStyle (Typeface.NORMAL));
                                filterBtnText.setTextColor(uiDelegate.getResourceKit().getColor(R.color.item_text_activated));
                                ((ImageView) filterBtn.findViewById(R.id.filter_btn_icon))
                                        .setImageDrawable(uiDelegate.getResourceKit().getDrawable(R.drawable.filter_icon_selected));
                                filterBtn.findViewById(R.id.divider).setBackgroundResource(R.drawable.item_text_activated);
                            }

                        }
                    });
                }
            }
        });
        filterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the same reset as on focus gain; resetFilter itself decides whether
                // anything is requested.
                resetFilter();

            }
        });
        BusinessConfig.applyTypeface(titleView);
        perfTimer.step("viewInit");
    }

    /**
     * Creates the catalog loader lazily. Then, only while a tab is selected or was picked by the
     * user, it requests filter key data for channelId and clears the tab selection to -1. The
     * answer arrives in PresenterCallback.showFilters. Once the index is -1 and the user flag is
     * cleared, further focus or clicks send no new request.
     */
    private void resetFilter() {
        if (catalogLoader == null) {
            catalogLoader = new TabListPresenter(presenterCallback, enableCache, perfTimer);
        }
        if (tabPresenter.getSelectedIndex() != -1 || tabPresenter.isUserSelected()) {
            catalogLoader.getFilterKeyData(channelId);
            tabPresenter.setSelectedIndex(-1);
            tabPresenter.setUserSelected(false);
        }
    }
    
    /**
     * Reads the same keys from the URI query when the intent has data, otherwise from extras. The
     * catalog JSON comes from "catalog" in the URI but from "catalog_str" in extras. Both the
     * nodeId and nodeID spellings are accepted.
     */
    private void parseIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        pageStartTime = intent.getLongExtra("yk_prof_act_ts", 0L);
        if (BusinessConfig.debugEnabled) {
            Logger2.info("CatalogListActivity", "CatalogListActivity_pageStartTime:" + pageStartTime);
        }
        final Uri data = intent.getData();
        String intentId, nodeId, defaultId;
        String filterName, filterChannel;
        boolean isFilter;
        List<ECatalog> catalogList;
        if (data != null) {
            intentId = data.getQueryParameter("intent_id");
            nodeId = data.getQueryParameter("nodeId");
            if (TextUtils.isEmpty(nodeId)) {
                nodeId = data.getQueryParameter("nodeID");
            }
            defaultId = data.getQueryParameter("defaultId");
            filterName = data.getQueryParameter("tagName");
            isAsset = "1".equals(data.getQueryParameter("assetType"));
            backToHome = data.getBooleanQueryParameter("isBackYingHome", false);
            isFilter = data.getBooleanQueryParameter("isFilter", false);
            filterChannel = data.getQueryParameter("filterChannel");
            hasSearch = data.getBooleanQueryParameter("hasSearch", true);
            enableCache = data.getBooleanQueryParameter("enableCache", true);
            catalogName = data.getQueryParameter("catalog_name");
            // intent_id takes priority over nodeId; for example, an empty intent_id with nodeId 42
            // gives channelId 42.
            channelId = TextUtils.isEmpty(intentId) ? nodeId : intentId;
            catalogList = parseCatalogList(data.getQueryParameter("catalog"));
        } else {
            intentId = intent.getStringExtra("intent_id");
            nodeId = intent.getStringExtra("nodeId");
            if (TextUtils.isEmpty(nodeId)) {
                nodeId = intent.getStringExtra("nodeID");
            }
            defaultId = intent.getStringExtra("defaultId");
            filterName = intent.getStringExtra("tagName");
            isAsset = "1".equals(intent.getStringExtra("assetType"));
            backToHome = getIntent().getBooleanExtra("isBackYingHome", false);
            isFilter = intent.getBooleanExtra("isFilter", false);
            filterChannel = intent.getStringExtra("filterChannel");
            hasSearch = intent.getBooleanExtra("hasSearch", true);
            enableCache = intent.getBooleanExtra("enableCache", true);
            catalogName = intent.getStringExtra("catalog_name");
            channelId = TextUtils.isEmpty(intentId) ? nodeId : intentId;
            catalogList = parseCatalogList(intent.getStringExtra("catalog_str"));
        }
        
        // Created with the enableCache value just parsed; resetFilter reuses this instance.
        catalogLoader = new TabListPresenter(presenterCallback, enableCache, perfTimer);
        // When loading is deferred, nothing below runs, and the tabs are filled later through
        // PresenterCallback.
        if (!tryLoadFromIntent(intentId, nodeId, defaultId, catalogList)) {
            // A non-empty filterChannel forces the filter button on, whatever isFilter says.
            isFilter = TextUtils.isEmpty(filterChannel) ? isFilter : true;
            EIntentParams intentParams = new EIntentParams();
            intentParams.defaultId = defaultId;
            intentParams.channelId = channelId;
            intentParams.tagName = filterName;
            intentParams.nodeList = catalogList;
            intentParams.nodeName = catalogName;
            intentParams.isFilter = isFilter;
            intentParams.filterChannel = filterChannel;
            rightPresenter.setCatalogIdText(channelId);
            tabPresenter.setCatalogIdText(channelId);
            // initFormPresenter must run first. For an asset page it replaces an empty node list
            // with one tab, which lets applyIntentParams treat the params as a success.
            if (initFormPresenter(intentParams)) {
                applyIntentParams(true, intentParams);
            }
        }
    }
    
    /**
     * Returns null for an empty string or for text that does not parse as an array. Otherwise it
     * keeps only objects whose type is 1 or 2, so [{type:1},{type:3},{}] yields one entry. If an
     * element fails later in the loop, the entries added before it are still returned.
     */
    private ArrayList<ECatalog> parseCatalogList(String catalogStr) {
        ArrayList<ECatalog> catalogList = null;
        if (!TextUtils.isEmpty(catalogStr)) {
            try {
                JSONArray array = new JSONArray(catalogStr);
                catalogList = new ArrayList<ECatalog>();
                JSONObject obj;
                for (int i = 0, length = array.length(); i < length; i++) {
                    obj = array.getJSONObject(i);
                    int type = obj.optInt("type", -1);
                    if (type == 1 || type == 2) {
                        catalogList.add(new ECatalog(obj));
                    }
                }
            } catch (JSONException e) {
                Logger2.error("CatalogListActivity", "init uri: catalog json error!");
            }
        }
        return catalogList;
    }

    /**
     * Returns true only when the page is not an asset page, the intent carried no catalogs, and
     * there is an intent_id or nodeId to load by; intent_id is tried first. A false result makes
     * parseIntent build the params from the intent itself.
     */
    private boolean tryLoadFromIntent(final String intentId, final String nodeId, final String defaultId, final List<ECatalog> catalogList) {
        if (!isAsset && (catalogList == null || catalogList.size() == 0)) {
            if (BusinessConfig.debugEnabled) {
                Logger2.error("CatalogListActivity", "parseIntentNew, catalogList is null in intent");
            }            
            if (!TextUtils.isEmpty(intentId)) {
                loadIntentParams(intentId, defaultId);
            } else if (!TextUtils.isEmpty(nodeId)) {
                loadNodeParams(nodeId, defaultId);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Forwards to paramsLoader.showError; when there is no loader yet, only the debug log happens.
     */
    private void loadIntentParams(final String intentId, final String defaultId) {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("CatalogListActivity", "loadIntentParams " + intentId);
        }
        if (paramsLoader != null) {
            paramsLoader.showError(intentId, defaultId);
        }
    }

    /**
     * The node variant, forwarded to paramsLoader.hideError.
     */
    private void loadNodeParams(final String nodeId, final String defaultId) {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("CatalogListActivity", "loadNodeParams " + nodeId);
        }
        if (paramsLoader != null) {
            paramsLoader.hideError(nodeId, defaultId);
        }
    }

    /**
     * The success flag is forced to false when the params or their node list are missing or empty,
     * and a failure shows the no-data view. In every case the perf timer is finished and the
     * channel name and id are recorded as UT parameters.
     */
    private void applyIntentParams(boolean success, EIntentParams params) {
        if (params == null) {
            success = false;
        } else {
            if (params.nodeList == null || params.nodeList.size() == 0) {
                success = false;
            }
        }
        if (success) {
            showIntentParams(params);
        } else {
            Logger2.error("CatalogListActivity", "load intent params error!");
            setLoadingVisible(true);
        }
        
        perfTimer.step("postDataToUI");
        perfTimer.finish();
        
        putUtParam("Channel_Name", catalogName);
        putUtParam("Channel_Id", channelId);
    }
    
    /**
     * Toggles noDataView.
     */
    public void setLoadingVisible(boolean show) {
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Asset pages always start at index 0; otherwise CatalogIndexHelper locates defaultId in the
     * node list. A negative result stops both initFormPresenter and showIntentParams.
     */
    private int findDefaultIndex(EIntentParams params) {
        if (params == null) {
            return -1;
        }
        return isAsset ? 0 : CatalogIndexHelper.getDefaultIndex(params.nodeList, params.defaultId);
    }
    
    private void showIntentParams(EIntentParams params) {
        int defaultIndex = findDefaultIndex(params);
        if (defaultIndex < 0) {
            Logger2.warn("CatalogListActivity", "onIntentParamsReady, defaultIndex is invalid, ignore");
            return;
        }

        // A tag name on a non-asset page means a filter is preselected, so no tab is selected (-1)
        // and the grid starts with that filter.
        if (!TextUtils.isEmpty(params.tagName) && !isAsset) {
            defaultIndex = -1;
        }
        catalogName = params.nodeName;
        boolean isFilter = params.isFilter;
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("CatalogListActivity", "onIntentParamsReady, catalogName: " + catalogName + ", channelId:"
                    + params.channelId + ", isFilter: " + isFilter + ", defaultIndex: "
                    + defaultIndex);
        }
        rightPresenter.setSelectedFilters(params.tagName);
        rightPresenter.setDirectLoad(isAsset);
        tabPresenter.selectPosition(defaultIndex);
        tabPresenter.setLoadAll(isAsset);
        
        if (isAsset) {
            // An asset page with no name falls back to a fixed title and never shows the filter
            // button.
            titleView.setText(TextUtils.isEmpty(catalogName) ? "已购" : catalogName);
            tabPresenter.setFilterBtnVisible(false);
        } else {
            titleView.setText(catalogName);
            tabPresenter.setFilterBtnVisible(isFilter);
        }
        tabPresenter.requestTabFocus();
    }
    
    /**
     * Builds a new FormPresenterImpl over the grid and gives the tabs their catalogs. It returns
     * false, changing nothing, when no valid default index exists. For asset pages the params'
     * node list is replaced by a single catalog named after tagName, and the caller's params
     * object keeps that replacement.
     */
    public boolean initFormPresenter(EIntentParams params) {
        boolean result;
        if (findDefaultIndex(params) < 0) {
            result = false;
        } else {
            List<ECatalog> catalogs = params.nodeList;
            tabPresenter.setTabEnabled(hasSearch);
            formPresenter = new FormPresenterImpl(rightPresenter);
            formPresenter.setFramework(uiDelegate);
            tabPresenter.setPresenter(formPresenter);
            if (isAsset) {
                catalogs = new ArrayList<ECatalog>();
                ECatalog catalog = new ECatalog();
                catalog.name = params.tagName;
                catalogs.add(catalog);
                params.nodeList = catalogs;
                tabPresenter.setCatalogs(catalogs);
            } else {
                tabPresenter.setCatalogs(catalogs);
            }
            result = true;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (focusRootLayout != null) {
            // Focus rendering runs only between onStart and onStop.
            focusRootLayout.getFocusRender().start();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (tabPresenter != null) {
            // The tab and grid forms are resumed and paused together with the activity.
            tabPresenter.resume();
        }
        if (rightPresenter != null) {
            rightPresenter.resume();
        }
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("CatalogListActivity", "activity onResume, CatalogName: " + catalogName);
        }
        // The toolbar is reloaded on every resume.
        fetchToolBarData();
    }
    
    /**
     * Cancels any unfinished toolbar task, then starts a new one whose doProgress loads the
     * buttons and whose onPost binds them to the bar.
     */
    private void fetchToolBarData() {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("CatalogListActivity", "fetchToolBarData");
        }
        cancelToolbarTask();
        toolbarTask = new WorkAsyncTask2(getApplicationContext()) {
            @Override
            public Object doProgress() throws Exception {
                return loadButtons();
            }

            @Override
            public void onPost(boolean success, Object loadResult) throws Exception {
                showButtons(success, (List<EButtonNode>) loadResult);
            }

            public List<EButtonNode> loadButtons() throws Exception {
                List<EButtonNode> buttons = null;
                try {
                    // Load errors are printed and turned into a null result.
                    buttons = SubjectMTopDao.loadToolBarButtons(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return buttons;
            }

            public void showButtons(boolean success, List<EButtonNode> result) throws Exception {
                super.onPost(success, result);
                // The bar is shown even when loading failed; it is bound only to a non-null,
                // successful result.
                topBar.setVisibility(View.VISIBLE);
                if (success && result != null) {
                    try {
                        topBar.bindData(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (null != toolbarTask) {
            try {
                // An IllegalStateException from execute is printed, and the toolbar stays as it
                // was.
                toolbarTask.execute();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void cancelToolbarTask() {
        // Only a task that is neither cancelled nor finished is cancelled and cleared; a finished
        // task is simply replaced by the caller.
        if (null != toolbarTask
                && !toolbarTask.isCancelled()
                && toolbarTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.toolbarTask.cancel(true);
            toolbarTask = null;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("CatalogListActivity", "onPause mCatalogName: " + catalogName);
        }
        if (tabPresenter != null) {
            tabPresenter.pause();
        }
        if (rightPresenter != null) {
            rightPresenter.pause();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (focusRootLayout != null) {
            focusRootLayout.getFocusRender().stop();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Delayed messages that arrive after destruction are dropped.
        if (isDestroyed()) {
            return;
        }
        super.handleMessage(msg);
        String channelId;
        switch (msg.what) {
        // Posted by hideIntent on a cache hit for params that are not node type; passes the
        // channel id to paramsLoader.showMessage.
        case 90004:
            channelId = (String) msg.obj;
            if (BusinessConfig.debugEnabled) {
                Logger2.debug("CatalogListActivity", "updateIntentParams " + channelId);
            }
            if (paramsLoader != null) {
                paramsLoader.showMessage(channelId);
            }
            break;
        // The node counterpart, posted when isNodeType is set.
        case 90003:
            channelId = (String) msg.obj;
            if (BusinessConfig.debugEnabled) {
                Logger2.debug("CatalogListActivity", "updateNodeParams " + channelId);
            }
            if (paramsLoader != null) {
                paramsLoader.hideMessage(channelId);
            }
            break;
        case 90007:
            // Posted by onLoadStart 1.5 s after a load begins and removed by onFinish, so the
            // loading view appears only for loads that last longer than that.
            cancelMessages(90007);
            showLoading();
            break;
        default:
            // The exposure message is the one scheduled by createLoadingBar.
            if (msg.what == MessageID.MSG_ID_EXPOSURE_ITEMS.id) {
                exposureItems();
            }
            break;
        }
    }
    
    /**
     * 延迟触发曝光上报
     * */
    public void createLoadingBar() {
        // Cancelling before resending debounces the report: several idle events within the delay
        // produce a single exposureItems call, after the last of them.
        cancelMessages(MessageID.MSG_ID_EXPOSURE_ITEMS.id);
        sendMessageDelayed(MessageID.MSG_ID_EXPOSURE_ITEMS.id, null,
                MessageID.MSG_ID_EXPOSURE_ITEMS.delay);

    }
   
    /**
     * Tab index at the last exposure. It starts at -2 so that it never equals a real index or the
     * -1 used when no tab is selected, and the first exposure is therefore never trimmed.
     */
    private int lastTabIndex = -2;

    /**
     * The range last reported, stored after trimming, so that on the same tab only newly visible
     * items are reported next time.
     */
    private int firstExposedPos = -1;

    private int lastExposedPos = -1;
    /**
     * tab选中回调
     * */
    @Override
    public void onSelected(int position) {

        // The UT class parameters follow the newly selected catalog when there is one.
        if (tabPresenter != null && tabPresenter.getSelectedCatalog() != null) {
            putUtParam("Class_Name", tabPresenter.getSelectedCatalog().name);
            putUtParam("Class_Id", tabPresenter.getSelectedCatalog().id);
        }
        // Clearing the remembered focus makes re-entry land on the grid's first child.
        rightArea.clearFocusView();
        rightPresenter.refresh();

        ConcurrentHashMap<String, String> args = getTbsParams();
        // ControlName joins the page's catalog name with the selected tab's name.
        args.put("ControlName", "yingshi_list_tab_" + catalogName + "_" + tabPresenter.getSelectedCatalog().name);
        UTReporter.getInstance().reportClickEvent("click_yingshi_list_tab", args, getPageName2(), getTBSInfo());
    
    }

    /**
     * 滚动停止回调
     * */
    @Override
    public void onIdle() {
        // Each scroll stop reschedules exposure reporting.
        createLoadingBar();
    }

    @Override
    public String getPageName() {
        return "a2o4r.12989165.0.0";
    }

    @Override
    public String getPageName2() {
        return "yingshi_list";
    }
    
    @Override
    public UikitComponent getReportParam() {
        // Built once and cached in uiInfo; later calls return the same component.
        if (uiInfo == null) {
            uiInfo = new UikitComponent(
                    "yingshi_list", "yingshi_list_operation",
                    "click_yingshi_list", "exposure_yingshi_list",
                    "exposure_yingshi_list");
        }
        return (UikitComponent) uiInfo;
    }
    
    @Override
    public ConcurrentHashMap<String, String> getTbsParams() {
        // Adds the channel fields on every call, and the class fields only when a catalog is
        // selected.
        ConcurrentHashMap<String, String> args = super.getTbsParams();
        MapUtils.safePut(args, "Channel_Name", catalogName);
        MapUtils.safePut(args, "Channel_Id", channelId);
        if (tabPresenter != null && tabPresenter.getSelectedCatalog() != null) {
            MapUtils.safePut(args, "Class_Name", tabPresenter.getSelectedCatalog().name);
            MapUtils.safePut(args, "Class_Id", tabPresenter.getSelectedCatalog().id);
        }
        return args;
    }
    
    public void exposureItems() {
        // The work runs on the UT thread; any exception there is swallowed and logged only in
        // debug mode.
        UTReporter.getInstance().runOnUTThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (rightPresenter != null && rightPresenter.getLayoutManager() != null) {
                        GridLayoutManager manager = rightPresenter.getLayoutManager();
                        int firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        // On the same tab the new range is trimmed against the last one. Scrolling
                        // down from 0..7 to 4..11 moves first to 8 and reports 8..11. Scrolling up
                        // from 8..15 to 4..11 moves last to 7 and reports 4..7. Other cases, or a
                        // different tab, are reported whole.
                        if (lastTabIndex == tabPresenter.getSelectedIndex()) {
                            if (firstVisibleItem > firstExposedPos && firstVisibleItem <= lastExposedPos) {
                                if (lastVisibleItem > lastExposedPos) {
                                    firstVisibleItem = lastExposedPos + 1;
                                }
                            } else if (firstVisibleItem < firstExposedPos) {
                                if (lastVisibleItem >= firstExposedPos && lastVisibleItem < lastExposedPos) {
                                    lastVisibleItem = firstExposedPos - 1;
                                }
                            }
                        }
                        lastTabIndex = tabPresenter.getSelectedIndex();
                        firstExposedPos = firstVisibleItem;
                        lastExposedPos = lastVisibleItem;
                        if (UIKitConfig.isDebugMode()) {
                            Logger2.debug("CatalogListActivity", "exposureItems, first: " + firstVisibleItem + ", last: "
                                    + lastVisibleItem);
                        }
                        // Reporting needs the delegate's reporter to be an ExposureReporter;
                        // otherwise only the stored range is updated.
                        if (uiDelegate.getReporter() instanceof ExposureReporter) {
                            ExposureReporter ehandler = (ExposureReporter) uiDelegate.getReporter();
                            List<CatalogItem> items = rightPresenter.getAdapter().getItems();
                            List<ENode> nodes = new ArrayList<ENode>();
                            for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
                                CatalogItem item = items.get(i);
                                // Only items whose viewType is -4 or -5 contribute nodes to the
                                // report.
                                if (item.viewType == -4 || item.viewType == -5) {
                                    nodes.add(item.node);
                                }
                            }
                            ehandler.reportExposure(nodes, getTBSInfo(), null);
                        }
                    }
                } catch (Exception e) {
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.debugException("CatalogListActivity", "exposureItems", e);
                    }
                }
            }
        });
    }
    
    /**
     * Created in parseIntent, or lazily by resetFilter; used to fetch filter key data.
     */
    private TabListPresenter catalogLoader;
    
    /**
     * Passed to the TabListPresenter loaders and to the grid form. Loading state goes through
     * messageHandler, and results go into initFormPresenter, applyIntentParams and the grid.
     */
    public class PresenterCallback implements FormPresenterContract.IntentView {

        @Override
        public void onLoadStart() {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessageDelayed(90007, 1500L);
            }
        }

        @Override
        public void onFinish() {
            if (messageHandler != null) {
                messageHandler.removeMessages(90007);
            }
            // Removing the pending message first keeps the loading view from appearing after the
            // load has ended.
            hideAllLoading();
        }

        @Override
        public void onData(FormPresenterContract.MessageView loader) {
            // Keeps the loader used by loadIntentParams, loadNodeParams and the 90003 and 90004
            // messages.
            paramsLoader = loader;
        }

        @Override
        public void showIntent(final EIntentParams params) {
            // Posted to the UI thread because it changes the tab presenter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initFormPresenter(params);
                }
            });
        }

        @Override
        public void hideIntent(EIntentParams params) {
            // On a cache hit, a message is scheduled 3 s later and replaces any pending one of the
            // same kind; handleMessage then passes channelId back to the loader.
            applyIntentParams(true, params);
            if (params.isCacheHit) {
                int msg_what = params.isNodeType ? 90003 : 90004;
                messageHandler.removeMessages(msg_what);
                Message msg = messageHandler.obtainMessage();
                msg.what = msg_what;
                msg.obj = params.channelId;
                messageHandler.sendMessageDelayed(msg, 3000L);
            }
        }

        @Override
        public void onFail(Throwable error, boolean hasNodeParams) {
            if (error != null) {
                error.printStackTrace();
            }
            // With node params, the failure shows the no-data view; without them, that view is
            // hidden.
            if (hasNodeParams) {
                applyIntentParams(false, null);
            } else {
                setLoadingVisible(false);
            }
        }

        @Override
        public void showFilters(List<FilterInfo> filterList) {
            // The filters go to the grid first; the filtered video list is then requested with
            // channelId and the grid's current filter map.
            rightPresenter.setFilterList(filterList);
            formPresenter.getFilterVideoList(
                    -1,
                    channelId,
                    rightPresenter.getFilterMap(),
                    1, 60,
                    null);
        }
    }

}
