/*
 * An abstract Android activity that shows one page whose data comes from an attached
 * NodePresenter, which it calls back on each lifecycle step (activate, deactivate, suspend,
 * release). The presenter hands nodes back through updateNode, which moves them to the UI thread
 * and into handlePageLoaded. There, a valid page node is bound with setTabPageData, and the result
 * picks between page content and the error page and sets the presenter's trust-cache flag. Item
 * selection asks the presenter to load the next page, and a back key not handled by the base class
 * closes the activity.
 */
package com.youku.tv.common.activity;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.presenter.NodePresenter;
import com.youku.tv.common.presenter.PresenterView;
import com.youku.uikit.form.impl.PageForm;
import com.yunos.tv.yingshi.boutique.R;

public abstract class ContainerActivity extends PageActivity implements PresenterView {
    /**
     * Copied into the Raptor config only in onCreate, so setTabIndex must be called before that to
     * have any effect.
     */
    protected int tabIndex = 0;
    protected NodePresenter pageListener;
    /**
     * Tab id passed when binding loaded data; it is not assigned anywhere in this class.
     */
    protected String tabId;
    protected ENode tabPageNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The config and settings are set before initData and initContentView, so both already see
        // the tab index and the cap of 50.
        raptorContext.getConfig().tabIndex = tabIndex;
        raptorContext.getSettings().maxCount = 50;

        initData();
        initContentView();

        // The first intent is handled with fromOnCreate true, and later ones from onNewIntent with
        // false.
        handleIntent(getIntent(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is activated before the current form is marked active and resumed; onPause
        // undoes these steps in the reverse order.
        if (pageListener != null) {
            pageListener.onActivate();
        }
        FormRegistry.getForm(raptorContext, FormRegistry.getKey(), null).setActive(true);
        if (pageForm != null) {
            pageForm.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FormRegistry.getCurrentForm().setActive(false);
        if (pageForm != null) {
            pageForm.pause();
        }
        if (pageListener != null) {
            pageListener.onDeactivate();
        }
    }

    @Override
    protected void onStop() {
        // The presenter is suspended before the base class stops.
        if (pageListener != null) {
            pageListener.onSuspend();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before releaseResources and before the base class destroys the
        // activity.
        if (pageListener != null) {
            pageListener.release();
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }

    protected void handleIntent(Intent intent, boolean fromOnCreate) {
        Logger2.debug("ContainerActivity", "onHandleIntent: " + intent + ", fromOnCreate: "
                + fromOnCreate);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    // PresenterView interface
    @Override
    public void setPresenter(NodePresenter listener) {
        // Setting a non-null presenter starts a reload at once, so its results can come back
        // through updateNode.
        this.pageListener = listener;
        if (pageListener != null) {
            pageListener.reload();
        }
    }

    @Override
    public RaptorContext getModel() {
        return super.getModel();
    }

    @Override
    public void updateNode(final int type, final ENode node) {
        // Null nodes are dropped. runOnUiThread runs the task at once if called on the UI thread,
        // and otherwise queues it there.
        if (node != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handlePageLoaded(type, node);
                }
            });
        }
    }

    protected void handlePageLoaded(int type, ENode node) {
        // Types 0 and 1 (and any lower value) count as the whole page and are bound here; any
        // higher type is passed to onPageDataLoaded with the same tab id.
        if (type <= 1) {
            if (!node.isValid()) {
                if (BusinessCommonConfig.debugMode) {
                    Logger2.warn("ContainerActivity", "onTabPageLoaded, data is invalid");
                }
                showEmptyState("");
            } else {
                tabPageNode = node;
                boolean result = setTabPageData(tabId, node, true);
                // When binding fails, the error page appears only while the page form is showing,
                // and the presenter's trust-cache flag is turned off.
                if (!result) {
                    if (pageForm != null && pageForm.isShowing()) {
                        if (pageListener != null) {
                            pageListener.setTrustCacheEnabled(false);
                        }
                        showErrorPage();
                    }
                } else {
                    if (pageListener != null) {
                        pageListener.setTrustCacheEnabled(true);
                    }
                    showPageContent();
                }
            }
        } else {
            onPageDataLoaded(tabId, type, node);
        }
    }

    @Override
    protected boolean prepareForm(PageForm form) {
        if (form != null) {
            // Page focus is requested before the base class prepares the form.
            form.requestPageFocus();
        }
        return super.prepareForm(form);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    protected void initContentView() {
        setContentView(R.layout.activity_container);

        rootLayout = (FocusRootLayout) findViewById(R.id.tab_root_view);

        // A hidden 1×1 SurfaceView is added at index 0, so in the FrameLayout it comes first in
        // drawing order, beneath the other children.
        SurfaceView sv = new SurfaceView(this);
        sv.setVisibility(View.GONE);
        rootLayout.addView(sv, 0, new FrameLayout.LayoutParams(1, 1));
    }

    @Override
    protected void onLoadFailed() {
        if (pageForm != null && pageForm.isShowing()) {
            showErrorPage();
        }
    }

    protected void showEmptyState(String data) {
        showErrorPage();
    }

    protected void showMessage(String message) {
        // Shows an empty tip for 1000 ms, then asks the presenter to load from its cache, keyed by
        // the message.
        showTip("", 1000L);
        if (pageListener != null) {
            pageListener.loadFromCache(message);
        }
    }

    /**
     * Always returns null after showing the message.
     */
    protected ENode loadFailedNode(String data) {
        showMessage(data);
        return null;
    }

    @Override
    protected void onSelectItem(String tabIndex, int type, int position, String nodeId, String nodeLevel) {
        super.onSelectItem(tabIndex, type, position, nodeId, nodeLevel);
        if (pageListener != null) {
            // After the base class handles the selection, the presenter is asked to fetch the next
            // page for the same tab, position and node.
            pageListener.updateNextPageAsync(tabIndex, type, position, nodeId, nodeLevel);
        }
    }

    @Override
    public boolean handleBackKey() {
        // Always returns true; when the base class did not handle the key, the activity finishes.
        boolean isBackKeyHandled = super.handleBackKey();
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("ContainerActivity", "handleBackKey, isBackKeyHandled" + isBackKeyHandled);
        }
        if (!isBackKeyHandled) {
            finish();
        }
        return true;
    }
}
