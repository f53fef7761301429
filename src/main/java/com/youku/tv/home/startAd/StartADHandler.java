/*
 * Shows a full-screen welcome ad over an activity's decor view and tells a PageInterface when it
 * appears and disappears. tryShowWelcomeAd checks the intent and URI flags, then showAd checks ad
 * permission and configuration, shows the ad in a new FrameLayout, and may schedule a timed
 * removal. dismissAd is the teardown path shared by ad finish, show failure, the timer,
 * hideAdAfter and release. The adShowing flag decides whether key events go to the ad and makes
 * onAdDismissed follow only a prior onAdShown.
 */
package com.youku.tv.home.startAd;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmefen.ad.welcome.WelcomeAd;
import com.zalmefen.ad.welcome.WelcomeAdListener;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BaseActivity;
import com.yunos.tv.account.AccountManager;

public class StartADHandler {
    /**
     * Set to null by release; each method checks it before touching the window or handler.
     */
    private BaseActivity activity;
    private PageInterface pageInterface;
    /**
     * Timed removal task; it is created once and reused by hideAdAfter until it fires.
     */
    private Runnable delayedCheck;

    private WelcomeAd welcomeAd = null;
    private FrameLayout adContainer;
    private boolean adShowing = false;

    public StartADHandler(BaseActivity activity, PageInterface pageInterface) {
        this.activity = activity;
        this.pageInterface = pageInterface;
    }

    /**
     * 尝试显示启动广告
     *
     * @return 是否显示了广告
     */
    public boolean tryShowWelcomeAd() {
        boolean displayed = false;
        if (activity != null && shouldShowWelcome(activity.getIntent())) {
            displayed = showAd(activity.getIntent());
        }
        return displayed;
    }

    /**
     * Either flag set to false wins: an extra of false returns false without reading the URI, and
     * an extra of true with "?show_welcome=false" in the URI also returns false. A null intent
     * gives true.
     */
    private boolean shouldShowWelcome(Intent intent) {
        // Intent 和 Uri 中的 show_welcome 默认为 true，任一设为 false 时不显示
        boolean showWelcome = true;
        if (intent != null) {
            Uri data = intent.getData();
            showWelcome = intent.getBooleanExtra("show_welcome", true);
            if (showWelcome && data != null) {
                showWelcome = data.getBooleanQueryParameter("show_welcome", true);
            }
        }
        return showWelcome;
    }

    private boolean showAd(Intent intent) {
        boolean displayed = false;

        // With ads not allowed or no activity, nothing is shown and no timer is scheduled.
        if (!AccountManager.getInstance().isAdAllowed() || activity == null) {
            return displayed;
        }

        // 显示广告方案
        if (BusinessCommonConfig.startAdEnabled) {
            if (shouldShowWelcome(intent) && WelcomeAd.canShow()) {
                welcomeAd = new WelcomeAd(activity, new WelcomeAdListener() {
                    @Override
                    public void onAdFinish() {
                        if (BusinessCommonConfig.debugMode) {
                            Logger2.debug("StartADHandler",
                                    "onAdFinish" + ", is showing: " + adShowing + ", PageInterface: "
                                            + pageInterface);
                        }
                        dismissAd();
                    }
                });
                // An exception from show counts as not displayed and goes through the same
                // cleanup.
                try {
                    adContainer = new FrameLayout(activity);
                    displayed = welcomeAd.show(adContainer);
                } catch (Exception e) {
                    Logger2.error("StartADHandler", "showAD error: " + e.getLocalizedMessage());
                    displayed = false;
                }
                // The container joins the decor view only after show succeeds, and only then is
                // adShowing set and onAdShown sent.
                if (displayed) {
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adShowing = true;
                    if (pageInterface != null) {
                        pageInterface.onAdShown();
                    }
                } else {
                    // Clears the container and ad; adShowing is still false here, so onAdDismissed
                    // is not sent.
                    dismissAd();
                }
            }
        }
        // 延时检查，到时移除广告
        if (BusinessCommonConfig.startAdEnabled && BusinessCommonConfig.enableWelcomeAdDelayCheck) {
            // The timer is scheduled whenever both flags are on, even if no ad was displayed, and
            // fires 3000 ms later.
            if (delayedCheck == null) {
                delayedCheck = new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null) {
                            if (BusinessCommonConfig.debugMode) {
                                Logger2.debug("StartADHandler",
                                        "delay 6s check" + ", is showing: " + adShowing + ", PageInterface: "
                                                + pageInterface);
                            }
                            dismissAd();
                            // Clearing the task means a later showAd builds a new one, and
                            // hideAdAfter does nothing until then.
                            delayedCheck = null;
                        }
                    }
                };
            }
            activity.getMessageHandler().postDelayed(delayedCheck, 3000L);
        }
        return displayed;
    }

    /**
     * 取消显示启动广告
     */
    public void dismissAd() {

        // Cancels any pending timer so it cannot run after this teardown; the task itself is kept
        // for hideAdAfter.
        if (activity != null && delayedCheck != null) {
            activity.getMessageHandler().removeCallbacks(delayedCheck);
        }

        // The ad object is cleared only when a container exists.
        if (adContainer != null) {
            if (adContainer.getParent() != null) {
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
            adContainer.removeAllViews();
            adContainer = null;
            welcomeAd = null;
        }
        // Sends onAdDismissed once per shown ad; repeated calls find adShowing false and do
        // nothing.
        if (adShowing) {
            adShowing = false;
            if (pageInterface != null) {
                pageInterface.onAdDismissed();
            }
        }
    }

    /**
     * 延时移除广告，延时为 0 时先隐藏广告容器
     */
    public void hideAdAfter(long delayMillis) {

        // A delay of 0 hides the container at once, but the actual removal still waits for the
        // posted task; if no task exists, the container stays in place.
        if (delayMillis == 0 && adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }

        // 到时清理掉广告容器及数据
        if (activity != null && delayedCheck != null) {
            activity.getMessageHandler().postDelayed(delayedCheck, delayMillis);
        }
    }

    /**
     * 是否正在显示广告
     */
    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * 分发广告按键事件
     *
     * @param event 按键事件
     * @return 广告是否处理了该事件
     */
    public boolean dispatchAdKeyEvent(KeyEvent event) {
        boolean ret = false;
        // Keys go to the ad only while it is shown; an exception is logged and the event counts as
        // unhandled.
        if (welcomeAd != null && adShowing) {
            try {
                ret = welcomeAd.dispatchKeyEvent(event);
                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug("StartADHandler", "dispatchKeyEvent, ret: " + ret);
                }
            } catch (Exception e) {
                Logger2.debug("StartADHandler", "dispatchKeyEvent", e);
            }
        }
        return ret;
    }

    public void release() {
        // The activity is cleared first, so dismissAd does not cancel the timer; if the timer
        // fires later, its activity check makes it do nothing.
        activity = null;
        dismissAd();
        adShowing = false;
    }
}
