/*
 * Connects the application's activity lifecycle to a BooterDef.ActivityCallback. start registers
 * the lifecycle callbacks. For each activity that is not ignored, it reports creation at once, the
 * first global layout of the activity's decor view once, and every resume. stop unregisters the
 * callbacks and clears the callback, which also makes ignored() treat every activity as ignored.
 */
package com.youku.ott.ottarchsuite.booter.biz.main.activityevt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.ott.ottarchsuite.booter.biz.main.Booter;
import com.youku.ott.ottarchsuite.booter.biz.main.BooterDef;
import com.yunos.lego.LegoApp;

/**
 * Tells the booter when an activity is created, first laid out and resumed, skipping the
 * activities that the configuration ignores.
 */
public class BooterActivityEvt {
    private BooterDef.ActivityCallback callback;

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
            final String name = activity.getClass().getName();
            if (ignored(name)) {
                return;
            }
            callback.onPreActivity(name);
            final View decor = activity.getWindow().getDecorView();
            decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once, so only the first layout of each
                    // activity is reported. The callback is checked again because stop may have
                    // cleared it between creation and that first layout.
                    decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (callback != null) {
                        callback.onActivityReady(name);
                    }
                }
            });
        }

        @Override
        public void onActivityResumed(Activity activity) {
            String name = activity.getClass().getName();
            if (!ignored(name)) {
                callback.onActivityResumed(name);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private boolean ignored(String activity) {
        // A null callback (before start or after stop) counts as ignored, so the lifecycle methods
        // never call through null. An activity the configuration doesn't name gets a default
        // config whose ignore is false.
        return callback == null || Booter.get().getActivityCfg(activity).ignore;
    }

    public void start(BooterDef.ActivityCallback callback) {
        LogEx.i(LogEx.tag(this), "hit");
        this.callback = callback;
        LegoApp.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    public void stop() {
        // This guard keeps a second stop, or a stop before start, from unregistering the callbacks
        // again.
        if (callback != null) {
            callback = null;
            LegoApp.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        }
    }
}
