/*
 * Base for floating ad views. show inflates the subclass layout, adds it to the container hidden,
 * sizes it and starts an async image load, and the view turns visible only when the image is
 * ready. Size changes of the ad layout are posted to the main thread and rerun updateView. release
 * removes the view, so pending updates are skipped. Subclasses supply inflateView and updateView
 * and may override the load callbacks.
 */
package com.youku.xadsdk.c.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;

public abstract class BaseFloatNativeView implements FloatView {

    protected Context context;
    protected ViewGroup container;

    protected AdvInfo adInfo;
    protected AdvItem adItem;

    protected AdReleativeLayout adView;
    protected AdRenderView renderView;

    protected AdReleativeLayout.OnSizeChangeListener sizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
        @Override
        public void onSizeChanged(int w, int h) {
            //必须在主线程调用
            Handler handler = new Handler(Looper.getMainLooper());
            // The posted task runs later, so the null check guards against a release that happened
            // in between.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (container == null || adView == null) {
                        return;
                    }
                    updateView();
                }
            });
        }
    };

    public BaseFloatNativeView(@NonNull Context context, @NonNull ViewGroup container,
                               @NonNull AdvInfo adInfo, @NonNull AdvItem adItem) {
        this.context = context;
        this.container = container;
        this.adInfo = adInfo;
        this.adItem = adItem;
    }

    @Override
    public void show() {
        AdSdkLog.debug("BaseFloatNativeView", "show");
        inflateView();
        container.addView(adView);
        // Kept invisible so the frame does not show before the image is prepared.
        adView.setVisibility(View.INVISIBLE);
        updateView();
        loadImage();
    }

    @Override
    public void release() {
        AdSdkLog.debug("BaseFloatNativeView", "release");
        if (adView != null) {
            container.removeView(adView);
        }
        if (renderView != null) {
            renderView.clear();
        }
        // Nulling adView makes isViewReady false and stops queued size updates from touching the
        // removed view.
        adView = null;
    }

    @Override
    public void refresh() {
        updateView();
    }

    protected abstract void inflateView();

    protected abstract void updateView();

    protected void onImageReady() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty by default, so a failed load leaves the view invisible.
     */
    protected void onLoadFailed(int errCode) {
    }

    protected String getResUrl() {
        return adItem.getResUrl();
    }

    private void loadImage() {
        // With no resource URL nothing is loaded, neither callback fires, and the view stays
        // invisible.
        if (TextUtils.isEmpty(getResUrl())) {
            return;
        }
        renderView.prepareAsync(0, getResUrl(), "img", new AdRenderView.AdRenderListener() {
            @Override
            public void onPrepared(int what) {
                AdSdkLog.debug("BaseFloatNativeView", "loadImage success");
                onImageReady();
            }

            @Override
            public void onFail(int errCode) {
                AdSdkLog.debug("BaseFloatNativeView", "loadImage failed");
                onLoadFailed(errCode);
            }
        });
    }

    protected boolean isViewReady() {
        return adView != null;
    }

}
