/*
 * Supplies the inflated activity_home layout, optionally built ahead of time. preload() registers
 * a creator in a shared ViewCache under key 1000, and getContentView() takes that prepared view or
 * inflates one on the spot. The single instance is created when the class loads and inflates with
 * the application context.
 */
package com.youku.tv.home.widget;

import com.yunos.tv.common.log.Logger2;
import android.view.LayoutInflater;
import android.view.View;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ViewCache;
import com.yunos.tv.util.ViewCreator;
import com.yunos.tv.yingshi.boutique.R;

public class HomeViewFactory {

    private LayoutInflater inflater;
    static ViewCache viewCache = new EnabledPreloader();

    static HomeViewFactory sInstance = new HomeViewFactory();

    private HomeViewFactory() {
        this.inflater = LayoutInflater.from(BusinessConfig.getAppContext());
    }

    public static HomeViewFactory getInstance() {
        return sInstance;
    }

    public void preload() {
        viewCache.clear();
        // Key 1000 here must match the key read in getContentView(), or the prepared view is never
        // found.
        viewCache.add(new ViewCreator() {

            @Override
            public int getKey() {
                return 1000;
            }

            @Override
            protected Object create(LayoutInflater inflater) {
                return inflateHomeLayout(inflater);
            }

            @Override
            protected int getPreloadCount() {
                return 1;
            }

            @Override
            public boolean isRecyclable() {
                return false;
            }
        });
    }

    public View getContentView() {
        View view = (View) viewCache.get(1000);
        // Falls back to inflating on the calling thread when nothing was prepared; the result is
        // still null if that inflation fails.
        if (view == null) {
            view = inflateHomeLayout(inflater);
        }
        return view;
    }

    private View inflateHomeLayout(LayoutInflater inflater) {
        View view = null;
        try {
            // With a null parent, the root element's layout_ attributes are not applied until the
            // view is added to a container. Any Throwable is logged and becomes a null return.
            view = inflater.inflate(R.layout.activity_home, null);
        } catch (Throwable e) {
            Logger2.error("ContentViewFactory", "doInflateHomeLayout error", e);
        }
        return view;
    }

    static class EnabledPreloader extends ViewCache {
        @Override
        protected boolean isPreloadEnabled() {
            return true;
        }
    }
}
