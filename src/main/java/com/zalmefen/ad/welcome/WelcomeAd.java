/*
 * Shows the cached launch ad: show gets it from WelcomeAdManager, adds an AdRenderView image and a
 * top-end countdown to the container, and starts a one-second tick on the main looper. The tick
 * running out, BACK and OK all end in finish, and the finished flag makes the listener hear
 * onAdFinish only once. Monitors follow the steps: SU on show, SUS once the image is prepared, CUM
 * on click. The activity must pass its keys to dispatchKeyEvent while the ad is up.
 */
package com.zalmefen.ad.welcome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.zalmefen.ad.device.AdMonitor;
import com.zalmefen.ad.device.UrlUtils;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.welcome.vpm.VpmSender;
import com.zalmefen.ad.widget.AdRenderView;

/**
 * The launch ad over the home page: the cached ad's image with a countdown of its seconds (AL,
 * 5 by default). BACK skips it; OK opens its click url and sends its click monitors.
 */
public class WelcomeAd {
    private static final int DEFAULT_SECONDS = 5;

    private final Activity activity;
    private final WelcomeAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInfo adInfo;
    private AdValue adValue;
    private TextView countDown;
    private int remain;
    private boolean finished;

    /**
     * Decrements before it checks. With AL 3 the text reads 3, then 2, then 1, and the third tick
     * reaches 0 and finishes, so the ad lasts about AL seconds. The tick reposts itself only while
     * time remains.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain--;
            if (remain <= 0) {
                finish();
            } else {
                showRemain();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public WelcomeAd(Activity activity, WelcomeAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static boolean canShow() {
        return WelcomeAdManager.hasStartAd();
    }

    /** Shows the cached launch ad in the container; false when there is none. */
    public boolean show(ViewGroup container) {
        adInfo = WelcomeAdManager.getStartAd();
        adValue = WelcomeAdManager.getShowableValue(adInfo);
        // canShow is checked after the ad is fetched. Either failure reports a failed show and
        // adds nothing to the container.
        if (adValue == null || !canShow()) {
            VpmSender.commitShowResult(false);
            return false;
        }
        AdRenderView image = new AdRenderView(activity);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image.prepareAsync(0, adValue.RS, "img", new AdRenderView.AdRenderListener() {
            @Override
            public void onPrepared(int inx) {
                // Exposure is sent only once the image has loaded; a failed load sends none.
                AdMonitor.sendExposure(adValue.SUS, "SUS", "", adInfo.REQID, adValue);
            }

            @Override
            public void onFail(int inx) {
            }
        });
        countDown = new TextView(activity);
        countDown.setTextColor(activity.getResources().getColor(R.color.xadsdk_welcome_count_down_text));
        countDown.setBackgroundColor(activity.getResources().getColor(R.color.xadsdk_welcome_count_down_bg));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        container.addView(countDown, lp);
        // An AL of 0 or less falls back to 5 seconds.
        remain = adValue.AL > 0 ? adValue.AL : DEFAULT_SECONDS;
        showRemain();
        handler.postDelayed(tick, 1000);
        WelcomeAdManager.onStartAdShown();
        AdMonitor.sendStartMonitor(adValue.SU, "SU", "", adInfo.REQID, adValue, 0);
        VpmSender.commitShowResult(true);
        return true;
    }

    private void showRemain() {
        countDown.setText(activity.getString(R.string.xadsdk_welcome_count_down, remain));
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once the ad has finished, or before show has succeeded, keys pass through to the
        // activity.
        if (finished || adValue == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Acts on key up but consumes both down and up, so the activity never sees BACK while
            // the ad shows; OK below works the same way.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                click();
            }
            return true;
        }
        return false;
    }

    private void click() {
        // Click monitors are sent even when no activity can open CU, and the ad finishes either
        // way.
        AdMonitor.sendMonitor(adValue.CUM, "CUM", "", adInfo.REQID, adValue);
        if (UrlUtils.isUrlAvailable(adValue.CU, activity)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adValue.CU)));
        }
        finish();
    }

    private void finish() {
        // Removing tick stops the countdown, and the flag keeps a later key or a pending tick from
        // calling the listener again.
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onAdFinish();
        }
    }
}
