/*
 * Coordinates the overlays drawn over the home page (the masthead ad, the multi-mode dialog, guide
 * views, and the start ad state held by the activity) and decides when a hidden home page becomes
 * visible. HomeActivity drives it through the lifecycle methods. onActivityCreate may hide the
 * root layout while a masthead ad is awaited and queue MSG_ID_SHOW_HOME_PAGE after a timeout.
 * Later, afterFirstContentLayoutDone, onAdReady and onAdDismissed call showHomePage, which cancels
 * that message and makes the root visible. The flags activityCreated, contentLayouted and
 * isMultiModeLocked gate onAdReady, and the isXxxShowing helpers feed key, focus, guide and resume
 * decisions. Delayed runnables on the context handler switch IoT device state as tab lists arrive
 * and tabs are shown.
 */
package com.youku.tv.home.manager;

import com.yunos.tv.common.log.Logger2;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmefen.ad.pojo.AdInfo;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.interfaces.ISelector;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.home.HomeConfig;
import com.youku.tv.home.MessageID;
import com.youku.tv.home.activity.HomeActivity;
import com.youku.tv.home.benefis.BenefisHandler;
import com.youku.tv.home.entity.ETabList;
import com.youku.tv.home.guide.GuideManager;
import com.youku.tv.home.guide.GuideViewFactory;
import com.youku.tv.home.masthead.MastheadADHandler;
import com.youku.tv.home.masthead.MastheadAdListener;
import com.youku.tv.home.stat.report.HomeStatsReporter;
import com.youku.tv.home.startAd.PageInterface;
import com.youku.tv.iot.IoTHandler;
import com.youku.tv.multiMode.MultiModeManager;
import com.youku.tv.multiMode.MultiModeManagerImpl;
import com.youku.tv.multiMode.listener.MultiModeListener;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.ETabNode;
import com.yunos.tv.manager.InavAdManagerProxy;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.yingshi.boutique.R;

public class UpLayerManager implements MastheadAdListener, PageInterface, MultiModeListener {
    private HomeActivity activity;
    private RaptorContext raptorContext;
    private FocusRootLayout rootLayout;
    private GuideManager guideManager;
    private MastheadADHandler mastheadAdManager;
    private MultiModeManager multiModeManager;
    private BenefisHandler benefitManager;
    private ViewGroup tabListView;

    /**
     * Set in afterFirstContentLayoutDone when multi-mode is locked and its dialog is needed. While
     * it is true, onAdReady does not show the home page.
     */
    private boolean isMultiModeLocked;
    /**
     * Name of the last tab selected while the page was visible; it is passed to
     * guideManager.showGuide.
     */
    private String currentTabName = "";
    /**
     * False after create and release. Becomes true when no masthead wait is needed or when
     * showHomePage runs.
     */
    private boolean homePrepared = false;
    private boolean activityCreated = false;
    private boolean contentLayouted = false;
    /**
     * While any overlay is showing or a video is playing, the resume lifecycle event is postponed
     * by reposting this runnable 10000 ms later, repeatedly. Otherwise the event is sent once to
     * InavAdManagerProxy.
     */
    private Runnable resumeRunnable = new Runnable() {
        public void run() {
            if (!isDialogShowing() && !activity.isVideoPlaying()) {
                InavAdManagerProxy.onLifecycleEvent(raptorContext.getContext(), "resume");
            } else {
                activity.getMessageHandler().removeCallbacks(resumeRunnable);
                activity.getMessageHandler().postDelayed(resumeRunnable, 10000);
            }
        }
    };
    /**
     * Posted 4000 ms after a tab list containing a type 4 tab; each onTabListReady cancels any
     * pending run.
     */
    private Runnable enableAdRunnable = new Runnable() {
        public void run() {
            IoTHandler.setEnableIotDevice(true);
        }
    };
    /**
     * Posted 1000 ms after a type 4 tab is shown. It is cancelled if another valid tab is shown
     * before it runs.
     */
    private Runnable disableAdRunnable = new Runnable() {
        public void run() {
            IoTHandler.startQueryIotDevice(false);
        }
    };

    /**
     * Creates all four helpers up front. The masthead handler and the multi-mode manager get this
     * object as their listener, so their callbacks land in the methods below.
     */
    public UpLayerManager(RaptorContext ct, HomeActivity act, FocusRootLayout rl) {
        this.raptorContext = ct;
        this.activity = act;
        this.rootLayout = rl;
        guideManager = new GuideManager(activity);
        mastheadAdManager = new MastheadADHandler(raptorContext, activity, rootLayout, this);
        multiModeManager = new MultiModeManagerImpl(activity, this);
        benefitManager = new BenefisHandler(raptorContext);
    }

    public MultiModeManager getMultiModeManager() {
        return multiModeManager;
    }

    /**
     * Drops the activity and root layout first; the null checks in later lifecycle, ad and guide
     * calls then make them return early. It then resets or releases each helper.
     */
    public void release() {
        activity = null;
        rootLayout = null;
        setHomePrepared(false);
        if (mastheadAdManager != null) {
            mastheadAdManager.reset();
        }
        if (guideManager != null) {
            guideManager.release();
        }
        if (multiModeManager != null) {
            multiModeManager.release();
        }
        if (benefitManager != null) {
            benefitManager.release();
        }
    }

    public void setHomePrepared(boolean homePrepared) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("UpLayerManager", "setHomePrepared: " + homePrepared);
        }
        this.homePrepared = homePrepared;
    }

    public boolean isHomePrepared() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("UpLayerManager", "isHomePrepared: " + homePrepared);
        }
        return homePrepared;
    }

    /**
     * Always returns false, including the early return after release. While the start ad shows,
     * homePrepared stays false and onAdDismissed shows the page later. Otherwise, with a positive
     * requestTimeout and an active masthead handler, the page is hidden behind a loading view and
     * the show-page message is queued; else the page is marked prepared at once. For example, with
     * requestTimeout 3000 and an active masthead, the root stays invisible until showHomePage runs
     * or the message arrives 3000 ms later.
     */
    public boolean onActivityCreate() {
        Logger2.info("UpLayerManager", "onActivityCreate");
        if (this.activity == null || this.rootLayout == null) {
            return false;
        }
        activityCreated = true;
        setHomePrepared(false);
        boolean isStarAdShowing = this.activity.isStartAdShowing();
        if (!isStarAdShowing) {
            if (HomeConfig.requestTimeout > 0 && mastheadAdManager != null && mastheadAdManager.isActive()) {
                Logger2.info("UpLayerManager", "wait showMastheadAD start, hide home page");
                this.rootLayout.setVisibility(View.INVISIBLE);
                if (UIKitConfig.isTitanPackage()) {
                    this.activity.initWindowBackground();
                }
                this.activity.showLoadingWithTimeout(this.activity.getDelegate().getResourceKit().getString(R.string.home_loading_text_app), 0);
                // Cancels any earlier message so only one show-page message is queued.
                this.activity.cancelMessages(MessageID.MSG_ID_SHOW_HOME_PAGE.id);
                this.activity.sendMessageDelayed(MessageID.MSG_ID_SHOW_HOME_PAGE.id, null, HomeConfig.requestTimeout);
                HomeStatsReporter.getInstance().reportMastheadWait(this.activity.getCurrentTabId());
            } else {
                setHomePrepared(true);
                Logger2.info("UpLayerManager", "not need showMastheadAD, show home page");
            }
        }
        return false;
    }

    public void onActivityResume() {
        Logger2.info("UpLayerManager", "onActivityResume");
        if (activity == null || rootLayout == null) {
            return;
        }
        if (multiModeManager != null) {
            multiModeManager.onResume();
        }
        // Runs only when data loading is enabled. Removing before posting keeps a single pending
        // resume runnable, which runs at the earliest 10 s after resume.
        if (HomeConfig.dataLoadEnabled) {
            raptorContext.getHandler().removeCallbacks(resumeRunnable);
            raptorContext.getHandler().postDelayed(resumeRunnable, 10000);
        }
    }

    public void onActivityPause() {
        Logger2.info("UpLayerManager", "onActivityPause");
        if (activity != null && rootLayout != null) {
            if (mastheadAdManager != null && mastheadAdManager.isVisible()) {
                mastheadAdManager.onHide();
            }
        }
    }

    public void onActivityStop() {
        Logger2.info("UpLayerManager", "onActivityStop");
        if (activity != null && rootLayout != null) {
            // Cancels a pending resume runnable so no resume event follows stop.
            activity.getMessageHandler().removeCallbacks(resumeRunnable);
            InavAdManagerProxy.onLifecycleEvent(activity, "stop");
        }
    }

    public void onStateChanged(boolean state) {
    }

    /**
     * Marks the content as laid out and tells the activity when multi-mode is locked. If the
     * dialog is needed and no start ad is showing, it posts the dialog to the message handler;
     * otherwise it tries the upgrade guide and shows the home page. The benefit check runs in both
     * cases.
     */
    public void afterFirstContentLayoutDone() {
        if (activity != null) {
            contentLayouted = true;
            boolean isLocked = multiModeManager.isLocked();
            if (isLocked) {
                activity.onMultiModeLocked();
            }

            // For example, if multi-mode is locked but needShowDialog is false, the flag stays
            // false and the guide-and-home-page branch is taken.
            isMultiModeLocked = isLocked && multiModeManager.needShowDialog() ? true : false;
            if (isMultiModeLocked && !activity.isStartAdShowing()) {
                Logger2.info("UpLayerManager", "afterFirstContentLayoutDone: isLocked, showMultiModeDialog");
                activity.getMessageHandler().postDelayed(new Runnable() {
                    public void run() {
                        multiModeManager.showMultiModeDialog(false);
                    }
                }, 0);
            } else {
                tryShowGuideView(GuideViewFactory.GuideType.VERSION_UPGRADE);
                showHomePage();
            }
            benefitManager.checkBenefis();
        }
    }

    public void onTabSelected(String tabId, String tabName) {
        // Ignored after release and while the page is hidden, for example while waiting for the
        // masthead ad.
        if (activity == null || rootLayout == null || rootLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        currentTabName = tabName;
        if (mastheadAdManager != null) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("UpLayerManager", "onTabSelected: hasMastheadADShowed = "
                        + mastheadAdManager.hasShowed()
                        );
            }

            Logger2.info("UpLayerManager", "showMastheadAD when onTabContentDataShowed");
            // A masthead ad may show on each tab switch. This path reports 1, while showHomePage
            // reports 0.
            if (mastheadAdManager != null && mastheadAdManager.showAd(tabId)) {
                HomeStatsReporter.getInstance().reportMastheadShow(1, tabId);
            }
        }
    }

    public void onTabListReady(ETabList tabList) {
        if (tabList == null) {
            return;
        }
        // If the list has a type 4 tab, IoT device use is enabled after the delay; otherwise it is
        // disabled at once. Cancelling first means only the latest list's decision takes effect.
        ETabNode iotNode = tabList.getTabNodeByType(4);
        raptorContext.getHandler().removeCallbacks(enableAdRunnable);
        if (iotNode != null) {
            raptorContext.getHandler().postDelayed(enableAdRunnable, 4000);
        } else {
            IoTHandler.setEnableIotDevice(false);
        }
    }

    public void onTabNodeShown(ETabNode tabNode) {
        if (tabNode == null || !tabNode.isValid()) {
            return;
        }
        // Any valid tab cancels a pending disable run; only a type 4 tab schedules a new one.
        raptorContext.getHandler().removeCallbacks(disableAdRunnable);
        if (tabNode.type == 4) {
            raptorContext.getHandler().postDelayed(disableAdRunnable, 1000);
        }
    }

    public void stopMastheadAd() {
        if (mastheadAdManager != null && mastheadAdManager.isVisible()) {
            mastheadAdManager.onHide();
        }
    }

    /**
     * While the start ad shows, every key is consumed. Otherwise the key is offered to the
     * masthead, then multi-mode, then the guide, and short-circuiting stops at the first one that
     * handles it.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        return activity.isStartAdShowing()
                || (mastheadAdManager != null && mastheadAdManager.onKeyEvent(event))
                || (multiModeManager != null && multiModeManager.dispatchKeyEvent(event))
                || (guideManager != null && guideManager.dispatchKeyEvent(event));
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        if (activity == null || rootLayout == null || mastheadAdManager == null) {
            return;
        }

        if (BusinessCommonConfig.debugMode) {
            Logger2.info("UpLayerManager", "onMastheadADDataLoad: hasMastheadADShowed = "
                    + mastheadAdManager.hasShowed()
                    + ", isFirstContentLayoutDone = "
                    + activity.isFirstContentLayoutDone()
                    );
        }

        if (!mastheadAdManager.hasShowed()) {
            if (activity.isStartAdShowing()) {
                Logger2.info("UpLayerManager", "onMastheadADDataLoad: start ad is showing");
            } else if (isMultiModeShowing()) {
                Logger2.info("UpLayerManager", "onMastheadADDataLoad: multi mode is showing");
            } else if (isMultiModeLocked) {
                Logger2.info("UpLayerManager", "onMastheadADDataLoad: should show multi mode first");
            } else if (!activityCreated) {
                Logger2.info("UpLayerManager", "onMastheadADDataLoad: activity is not created");
            } else if (!contentLayouted) {
                Logger2.info("UpLayerManager", "onMastheadADDataLoad: content is not layouted");
            } else if (!activity.isStateResumed()) {
                Logger2.info("UpLayerManager", "onMastheadADDataLoad: activity is not onForeground");
            } else {
                showHomePage();
            }
        }
    }

    /**
     * Does nothing if the page is already visible. Otherwise it cancels the show-page message and
     * tries the masthead for the current tab; if none shows and only the disk ad cache is enabled,
     * it preloads an ad. Finally it marks the page prepared, makes the root visible and notifies
     * the activity.
     */
    private void showHomePage() {
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        activity.cancelMessages(MessageID.MSG_ID_SHOW_HOME_PAGE.id);
        Logger2.info("UpLayerManager", "showMastheadADFirst");
        if (!mastheadAdManager.showAd(activity.getCurrentTabId())) {
            if (HomeConfig.adDiskCacheEnabled && !HomeConfig.adMemCacheEnabled) {
                mastheadAdManager.preloadAd();
            }
        } else {
            HomeStatsReporter.getInstance().reportMastheadShow(0, activity.getCurrentTabId());
        }

        setHomePrepared(true);
        rootLayout.setVisibility(View.VISIBLE);
        activity.onHomePageShown();
    }

    /**
     * Focus changes are forwarded to the masthead only while it is visible.
     */
    public void onFocusRequest(View target, FocusParams params) {
        if (isMastheadAdShowing()) {
            mastheadAdManager.onFocusChanged(target, params);
        }
    }

    @Override
    public void onAdStart() {
        Logger2.info("UpLayerManager", "onMastheadADShow");
        ObjectCache.putWeak("masthead_ad_show", Boolean.TRUE);
        if (activity != null) {
            activity.setHomePageActive(false);
        }
    }

    @Override
    public void onAdFailed() {
        Logger2.info("UpLayerManager", "onMastheadADHide");
        ObjectCache.putWeak("masthead_ad_show", Boolean.FALSE);
        if (activity != null) {
            activity.setHomePageActive(true);
            tryShowGuideView(GuideViewFactory.GuideType.VERSION_UPGRADE);
            activity.refreshTabListIfNeeded();
        }
    }

    @Override
    public void onAdShown() {
        Logger2.info("UpLayerManager", "onStartADShow");
        if (activity == null) {
            return;
        }
    }

    @Override
    public void onAdDismissed() {
        Logger2.info("UpLayerManager", "onStartADHide");
        if (activity == null) {
            return;
        }
        activity.onAdFinish();
        if (multiModeManager.needShowDialog()) {
            Logger2.info("UpLayerManager", "onStartADHide: isLocked, showMultiModeDialog");
            multiModeManager.showMultiModeDialog(false);
        }
        showHomePage();
    }

    /**
     * The guide shows only when the first content layout is done, the tab page form is on top, the
     * root is visible and no other overlay is up. A failed check is only logged.
     */
    public void tryShowGuideView(GuideViewFactory.GuideType guideType) {
        Logger2.info("UpLayerManager", "tryShowGuideView: guideType = " + guideType);
        if (activity == null || !activity.isFirstContentLayoutDone()) {
            Logger2.warn("UpLayerManager", "tryShowGuideView: acitvity is null or acitvity content is not layout done");
            return;
        }
        if (activity.getTabPageForm() != null && activity.getTabPageForm().isOnTop()) {
            if (rootLayout == null || rootLayout.getVisibility() != View.VISIBLE) {
                Logger2.warn("UpLayerManager", "tryShowGuideView: root view is null or invisible");
            } else if (isDialogShowing()) {
                Logger2.warn("UpLayerManager", "tryShowGuideView: other dialog is showing");
            } else if (guideManager != null) {
                guideManager.showGuide(guideType, currentTabName);
            }
        } else {
            Logger2.warn("UpLayerManager", "tryShowGuideView: TabPageForm is not on top");
        }
    }
    /**
     * True while the start ad, guide, masthead or multi-mode dialog is showing. resumeRunnable and
     * tryShowGuideView use this to hold back.
     */
    public boolean isDialogShowing() {
        return (activity != null && activity.isStartAdShowing())
                || isGuideShowing()
                || isMastheadAdShowing()
                || isMultiModeShowing();
    }

    public boolean isGuideShowing() {
        return guideManager != null && guideManager.isShowing();
    }

    public boolean isMastheadAdShowing() {
        return mastheadAdManager != null && mastheadAdManager.isVisible();
    }

    public boolean isMultiModeShowing() {
        return multiModeManager != null && multiModeManager.isShowing();
    }

    /**
     * The tab list that an overlay takes the focus from (the selector is the tab list's focus
     * frame).
     */
    public void setTabListView(ViewGroup tabListView, ISelector selector) {
        this.tabListView = tabListView;
    }

    /** An overlay is showing and the tab list doesn't hold the focus. */
    public boolean isUpLayerFocused() {
        // A null tabListView counts as not focused.
        return (isMastheadAdShowing() || isMultiModeShowing() || isGuideShowing())
                && (tabListView == null || !tabListView.hasFocus());
    }

    @Override
    public void onMultiModeShow() {
        Logger2.info("UpLayerManager", "onMultiModeShow");
        // Mirrors onAdStart for the multi-mode dialog.
        ObjectCache.putWeak("multi_mode_show", Boolean.TRUE);
        if (activity != null) {
            activity.setHomePageActive(false);
        }
    }

    @Override
    public void onMultiModeHide() {
        Logger2.info("UpLayerManager", "onMultiModeHide");
        ObjectCache.putWeak("multi_mode_show", Boolean.FALSE);
        if (activity != null) {
            activity.setHomePageActive(true);
        }
    }
}
