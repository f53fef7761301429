/*
 * Native view for the bottom floating ad. inflateView builds the layout, hides the ad label for
 * market ads and hooks the base size listener. updateView sizes the image area to the ad view's
 * width at a fixed 1280:288 ratio, and image load results are passed on to the presenter's
 * listener.
 */
package com.youku.xadsdk.c.bottomfloating;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;
import com.youku.xadsdk.c.floatview.BaseFloatNativeView;
import com.yunos.tv.yingshi.boutique.R;

public class BottomFloatingAdNativeView extends BaseFloatNativeView implements BottomFloatingAdContract.NativeView {

    private BottomFloatingAdContract.StreamingAdListener listener;

    public BottomFloatingAdNativeView(@NonNull Context context, @NonNull ViewGroup container,
                                      @NonNull AdvInfo adInfo, @NonNull AdvItem adItem,
                                      @NonNull BottomFloatingAdContract.StreamingAdListener listener) {
        super(context, container, adInfo, adItem);
        this.listener = listener;
    }

    @Override
    public void inflateView() {
        AdSdkLog.debug("BottomFloatingAdNativeView", "inflate");
        // Inflated without a parent; the base show() adds it to the container afterwards.
        adView = (AdReleativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.xadsdk_layout_plugin_bottom_floating,
                null);
        renderView = (AdRenderView) adView.findViewById(R.id.adImg);
        if (adItem != null) {
            int visibility = (1 == adItem.getIsMarketAd()) ? View.GONE : View.VISIBLE;
            adView.findViewById(R.id.xadsdk_bottom_ad_label).setVisibility(visibility);
        }
        adView.setOnSizeChangeListener(sizeChangeListener);
    }

    @Override
    protected void updateView() {
        // Returns early once adView is gone, for example after release, when a posted size update
        // can still arrive.
        if (!isViewReady()) {
            AdSdkLog.warn("BottomFloatingAdNativeView", "view is not available");
            return;
        }
        AdSdkLog.debug("BottomFloatingAdNativeView", "updateView");
        ViewGroup.LayoutParams lp = renderView.getLayoutParams();
        lp.width = adView.getWidth();
        // Integer arithmetic: a width of 1920 gives a height of 1920 * 288 / 1280 = 432.
        lp.height = adView.getWidth() * 288 / 1280;
        renderView.requestLayout();
    }

    @Override
    protected void onImageReady() {
        // The base call makes the view visible first, then the presenter is told so it can start
        // exposure.
        super.onImageReady();
        listener.onAdShown();
    }

    @Override
    protected void onLoadFailed(int errCode) {
        listener.onLoadFailed(errCode);
    }
}
