package com.youku.tv.home.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.common.log.Logger2;

/**
 * Shows a guide over the home once for each version of the app (the first start after an
 * upgrade); any key hides it.
 */
public class GuideManager {
    private static final String TAG = "GuideManager";
    private static final String PREFS_NAME = "home_guide";

    private Activity activity;
    private View guideView;

    public GuideManager(Activity activity) {
        this.activity = activity;
    }

    public void showGuide(GuideViewFactory.GuideType type, String tabName) {
        if (activity == null || isShowing()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = type.name() + "_" + versionCode();
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        Logger2.info(TAG, "showGuide: " + type + ", tab " + tabName);
        guideView = GuideViewFactory.create(activity, type);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.requestFocus();
    }

    public boolean isShowing() {
        return guideView != null;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!isShowing()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    public void release() {
        hide();
        activity = null;
    }

    private void hide() {
        if (guideView != null && guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        guideView = null;
    }

    private long versionCode() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
