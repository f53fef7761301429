/*
 * Lazily created singleton that owns one ViewFactoryManager for the history views. init prepares
 * that manager and registers a click handler under the route key "my_yingshi". Each time that
 * route is handled, factories for the two history layouts are added. clearViewFactory removes both
 * factories by view type, and other code reaches them through getViewFactoryManager.
 */
package com.youku.tv.userdata.preload;

import android.content.Intent;
import android.util.Log;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.router.click.IntentHandler;
import com.youku.uikit.router.click.Router;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ViewFactoryManager;

public class HistoryPreloader {

    private ViewFactoryManager viewFactoryManager = new ViewFactoryManager();
    
    /**
     * volatile lets the double-checked lock below hand other threads a fully constructed instance.
     */
    private static volatile HistoryPreloader instance = null;

    public static HistoryPreloader getInstance() {
        if (instance == null) {
            synchronized (HistoryPreloader.class) {
                if (instance == null) {
                    instance = new HistoryPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized only keeps concurrent calls apart; nothing stops a second call from running
     * init and register again. Errors are logged, not thrown.
     */
    public synchronized void init() {
        if (BusinessConfig.DEBUG) {
            Log.d("HistoryPreloader", "init");
        }
        try {
            viewFactoryManager.init();
            Router.getInstance().register("my_yingshi", itemClickListener);
        } catch (Throwable e) {
            Log.e("HistoryPreloader", "init error", e);
        }
    }

    private IntentHandler itemClickListener = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent, ENode node) {
            try {
                if (BusinessConfig.DEBUG) {
                    Log.d("HistoryPreloader", "onItemClick");
                }
                // Runs on every handled click, so both factories are added again each time. What
                // happens to an earlier factory of the same type is up to ViewFactoryManager.
                viewFactoryManager.addViewFactory(new HistoryViewCreator());
                viewFactoryManager.addViewFactory(new HistoryTabFormCreator());
            } catch (Throwable e) {
                Log.e("HistoryPreloader", "onItemClick error", e);
            }

        }

    };

    public ViewFactoryManager getViewFactoryManager() {
        return viewFactoryManager;
    }

    public void clearViewFactory() {
        if (BusinessConfig.DEBUG) {
            Log.d("HistoryPreloader", "clearViewFactory");
        }
        // Removes the factories by the static viewType values of the two creators, so those values
        // must match what getViewType returns.
        viewFactoryManager.removeViewFactory(HistoryViewCreator.viewType);
        viewFactoryManager.removeViewFactory(HistoryTabFormCreator.viewType);
    }


}
