/*
 * Shows one tab page selected by a goto_tab link. The tabId and tabName are read from the intent
 * URI, and one TabDataLoader is built for that tab and shared by four managers, which take this
 * activity as their listener. Changed nodes are redrawn one module at a time. A title view added
 * to the root layout shows the tab name, taken from the link or else from the page node's
 * channel_name report value, and is hidden while the page is invisible. Report parameters and spm
 * are taken from the loaded tab page node when it carries them.
 */
package com.youku.tv.home.activity;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.yunos.tv.util.MapUtils;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.activity.ContainerActivity;
import com.youku.tv.common.page.NodeListener;
import com.youku.tv.common.utils.SpmUtils;
import com.youku.tv.home.api.AppRecommendApi;
import com.youku.tv.home.familyMember.FamilyMemberRelatedManager;
import com.youku.tv.home.manager.AccountRelatedManager;
import com.youku.tv.home.manager.PersonalDataManager;
import com.youku.tv.home.uikit.HomeUikitRegistry;
import com.youku.tv.iot.manager.IoTRelatedManager;
import com.youku.tv.common.presenter.NodePresenter;
import com.youku.tv.common.presenter.PresenterView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.report.UikitComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 这里将所有的Loader和管理类放在一起。
 */
public class TabActivity extends ContainerActivity implements NodeListener {

    @Override
    public Map getReportMap() {
        // Hands out the same map that getReportParams builds, so both reporting paths carry
        // identical values.
        return getReportParams();
    }

    /**
     * Stays null if inflation in createTitleView fails; every use checks for null first.
     */
    protected TextView titleView = null;
    protected TabDataLoader tabLoader;

    private PersonalDataManager homeManager;
    private AccountRelatedManager contentManager;
    private IoTRelatedManager iotManager;
    private FamilyMemberRelatedManager familyMemberManager;

    /**
     * Filled from the link's tabName, or else from the page node's channel_name, and shown by
     * updateTitle.
     */
    protected String tabName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so base creation already sees this tab index.
        setTabIndex(116);
        super.onCreate(savedInstanceState);

        setupWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }

    @Override
    protected void initData() {
        super.initData();

        // The registry is initialised before any loader or manager is built on raptorContext.
        HomeUikitRegistry.init(raptorContext);

        // The loader takes the tabId current at this point; every manager below receives this same
        // loader instance.
        tabLoader = new TabDataLoader("tab", tabId, this);

        homeManager = new PersonalDataManager(this.raptorContext, tabLoader);
        homeManager.setCallback(this);

        contentManager = new AccountRelatedManager(this.raptorContext, tabLoader);
        contentManager.setPageListener(this);

        iotManager = new IoTRelatedManager(this.raptorContext, tabLoader);
        iotManager.setCallback(this);

        familyMemberManager = new FamilyMemberRelatedManager(this.raptorContext, tabLoader);
        familyMemberManager.setListener(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // Each manager is null-checked because they exist only after initData has run.
        if (homeManager != null) {
            homeManager.release();
        }
        if (contentManager != null) {
            contentManager.release();
        }
        if (iotManager != null) {
            iotManager.release();
        }
        if (familyMemberManager != null) {
            familyMemberManager.release();
        }
    }

    protected void setupWindow() {
        // Lets the window draw the system bar backgrounds and drops fullscreen, so the status bar
        // stays shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        createTitleView();
    }

    private void createTitleView() {
        try {
            // The guard means repeated calls add the title row to rootLayout at most once.
            if (titleView == null) {
                // Inflated without a parent; its size comes from the params passed to addView,
                // full width and wrap-content height.
                View titleRoot = getLayoutInflater().inflate(R.layout.tab_page_title, null);
                titleView = (TextView) titleRoot.findViewById(R.id.title);
                titleView.setFocusable(false);
                titleView.setFocusableInTouchMode(false);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rootLayout.addView(titleRoot, params);
            }
        } catch (Exception e) {
            Logger2.error("TabActivity", "createTitleView", e);
        }
    }

    @Override
    protected void handleIntent(Intent intent, boolean fromOnCreate) {
        Logger2.debug("TabActivity", "onHandleIntent: " + intent + ", fromOnCreate: " + fromOnCreate);
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String host = data.getHost();
                if ("goto_tab".equals(host)) {
                    String tab = data.getQueryParameter("tabId");
                    String tabName = data.getQueryParameter("tabName");
                    Logger2.debug("TabActivity", "onHandleIntent, tabId: " + tab);
                    // A link with a missing or empty tabId is ignored entirely, and tabName keeps
                    // its previous value.
                    if (!TextUtils.isEmpty(tab)) {
                        // Overwritten even when the link has no tabName, in which case updateTitle
                        // clears the title text.
                        this.tabName = tabName;
                        // Example: the current tab is "A" and onNewIntent brings tabId "B":
                        // showMessage("B") runs and tabId becomes "B" without loading data. The
                        // same tab, or any link arriving from onCreate, instead loads
                        // loadFailedNode(tab) as changed page data.
                        if (!tab.equals(tabId) && !fromOnCreate) {
                            showMessage(tab);
                            tabId = tab;
                        } else {
                            tabId = tab;
                            setTabPageData(tab, loadFailedNode(tab), true);
                        }
                        updateTitle();
                    }
                }
            }
        }
    }

    @Override
    protected void onPageVisibilityChanged(String pageIndex, boolean inVisible) {
        super.onPageVisibilityChanged(pageIndex, inVisible);
        if (titleView != null) {
            // The inVisible flag set means the page is hidden, so the title row is removed from
            // layout with GONE.
            titleView.setVisibility(inVisible ? View.GONE : View.VISIBLE);
        }
    }

    /** A module of the page changed (the managers' data): the page shows it again. */
    @Override
    public void onModuleDataChanged(ENode node) {
        if (pageForm != null && node != null) {
            pageForm.updateModule(node);
        }
    }

    /** An item changed: its module is shown again. */
    @Override
    public void onItemChanged(ENode node) {
        ENode module = node;
        // Climbs the parent chain to the nearest module node; if none exists, module ends as null
        // and onModuleDataChanged does nothing.
        while (module != null && !module.isModuleNode()) {
            module = module.parent;
        }
        onModuleDataChanged(module);
    }

    private void updateTitle() {
        String title = this.tabName;
        if (titleView != null) {
            // A null or empty name shows as blank text rather than leaving the old title in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
        }
    }

    private void updateSpm() {
        ENode node = tabPageNode;
        // The current spm, the default at first, is kept unless the page node carries a spm that
        // SpmUtils accepts.
        if (node != null && node.report != null && SpmUtils.isValidSpm(node.report.getSpm())) {
            spm = node.report.getSpm();
        }
    }

    @Override
    protected boolean setTabPageData(String tab, ENode node, boolean changed) {
        boolean result = super.setTabPageData(tab, node, changed);
        // The channel_name fallback applies only while no name came from the link, so a link's
        // tabName takes precedence.
        if (TextUtils.isEmpty(this.tabName) && node != null && node.report != null && node.report.getMap() != null) {
            this.tabName = node.report.getMap().get("channel_name");
            if (!TextUtils.isEmpty(this.tabName)) {
                updateTitle();
            }
        }
        // Runs after every call, whatever the base method returned.
        updateSpm();
        return result;
    }

    /**
     * Default reported spm until updateSpm finds a valid one on the tab page node.
     */
    private String spm = "a2o4r.yingshi_channel.0.0";

    @Override
    public String getPageName() {
        return "yingshi_channel";
    }

    @Override
    public UikitComponent getReportConfig() {
        // Built lazily on first request and reused; unlike the home variant, no package check
        // applies here.
        if (reportConfig == null) {
            reportConfig = new UikitComponent("yingshi_channel", "yingshichannel_operation", "click_yingshi_channel", "exp_yingshi_channel", "exp_yingshi_channel");
        }
        return reportConfig;
    }

    @Override
    public String getSpm() {
        return spm;
    }

    @Override
    public ConcurrentHashMap<String, String> getReportParams() {
        ConcurrentHashMap<String, String> map = super.getReportParams();
        // Placed before the page node's report values are merged in below.
        MapUtils.put(map, "type", "unknown");
        if (tabPageNode != null && tabPageNode.report != null) {
            MapUtils.putAll(map, tabPageNode.report.getMap());
        }
        return map;
    }

    /**
     * Inner class tied to this activity; it fetches tab pages and modules as raw server strings
     * through AppRecommendApi.
     */
    public class TabDataLoader extends NodePresenter {
        public TabDataLoader(String pageName, String pageIndex, PresenterView view) {
            super(pageName, pageIndex, view);
        }

        @Override
        public String fetchPage(String pageIndex, int beginIndex, int pageSize, String itemType, String cardType) {
            // The caller's beginIndex and pageSize pass through unchanged, with a fixed 10 given
            // between them.
            String serverData = AppRecommendApi.fetchTabPage(pageIndex, beginIndex, 10, pageSize, itemType, cardType);
            // The full response is logged only in debug mode; it is returned unparsed either way.
            if (UIKitConfig.isDebugMode()) {
                Logger2.info("TabPresenter", "loadServerData: " + serverData);
            }
            return serverData;
        }

        @Override
        public String fetchModuleJson(String pageIndex, String itemTypes) {
            String serverData = AppRecommendApi.fetchTabModule(pageIndex, itemTypes);
            if (UIKitConfig.isDebugMode()) {
                Logger2.info("TabPresenter", "loadServerData: " + serverData);
            }
            return serverData;

        }
    }
}
