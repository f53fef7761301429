package com.youku.tv.home.masthead;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.tv.home.HomeConfig;
import com.youku.tv.home.masthead.ad.MastheadAdControlManager;
import com.youku.tv.home.masthead.ad.MastheadAdDataListener;
import com.youku.tv.home.masthead.ad.MastheadAdDataManager;
import com.yunos.tv.common.log.Logger2;
import com.zalmefen.ad.pojo.AdInfo;

/**
 * The masthead ad over the home: when the device enables it (HomeConfig.mastheadAdEnable 1),
 * the ad of the data manager is shown on a tab whose channel the ad control names, until a key
 * or a focus move hides it. The listener hears the ad ready, started and ended.
 */
public class MastheadADHandler implements FocusHandler, MastheadAdDataListener {
    private static final String TAG = "MastheadADHandler";

    private RaptorContext raptorContext;
    private Activity activity;
    private FocusRootLayout rootLayout;
    private MastheadAdListener listener;

    private boolean visible = false;
    private boolean showed = false;

    public MastheadADHandler(RaptorContext raptorContext, Activity activity, FocusRootLayout rootLayout, MastheadAdListener listener) {
        this.raptorContext = raptorContext;
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.listener = listener;
    }

    @Override
    public void onAdDataChanged(boolean status, AdInfo data) {
        if (status && listener != null) {
            listener.onAdReady(data);
        }
    }

    /** Asks the data manager for its ad; it answers through onAdDataChanged. */
    public void preloadAd() {
        MastheadAdDataManager.getInstance().registerListener(this);
    }

    /** Shows the ad on the tab when its channel has one; true when shown. */
    public boolean showAd(String tabId) {
        if (visible) {
            return true;
        }
        if (!isActive() || rootLayout == null || MastheadAdControlManager.getInstance().getAdControl(tabId) == null) {
            return false;
        }
        MastheadAdDataManager dataManager = MastheadAdDataManager.getInstance();
        if (!dataManager.isAdValid(dataManager.getAdInfo())) {
            return false;
        }
        Logger2.info(TAG, "showAd: tabId = " + tabId);
        dataManager.initAdController(rootLayout);
        dataManager.onImageAdStart();
        visible = true;
        showed = true;
        onShow();
        if (listener != null) {
            listener.onAdStart();
        }
        return true;
    }

    public boolean hasShowed() {
        return showed;
    }

    @Override
    public void reset() {
        MastheadAdDataManager.getInstance().unregisterListener(this);
        visible = false;
        rootLayout = null;
        activity = null;
    }

    @Override
    public void onFocusChanged(View view, FocusParams params) {
        onHide();
    }

    /** While shown, a key hides the ad and is consumed. */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (!visible) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onHide();
        }
        return true;
    }

    @Override
    public boolean onCommand(String command) {
        if ("hide".equals(command)) {
            onHide();
            return true;
        }
        return false;
    }

    @Override
    public boolean isActive() {
        return HomeConfig.mastheadAdEnable == 1;
    }

    @Override
    public boolean isBlocked() {
        return visible;
    }

    @Override
    public void onShow() {
        Logger2.debug(TAG, "onShow");
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void onHide() {
        if (!visible) {
            return;
        }
        visible = false;
        MastheadAdDataManager.getInstance().onAdClosed();
        if (listener != null) {
            listener.onAdFailed();
        }
    }
}
