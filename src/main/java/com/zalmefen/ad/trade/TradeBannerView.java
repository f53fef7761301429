/*
 * Manages the one image view of the add-to-cart banner inside a RelativeLayout. show creates the
 * view hidden at the bottom right, loadImage fills it asynchronously, and setVisibleFlag or hide
 * change or remove it. The flag loaded records that a drawable arrived, and the flag visible
 * records whether the view may show. The view becomes visible only when both hold.
 */
package com.zalmefen.ad.trade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.api.ImageLoaderProxy;
import com.zalmefen.ad.listener.ImageLoadListener;
import com.youku.xadsdk.base.track.AdEventTracker;

class TradeBannerView {
    private Context context;
    private int width = 642;
    private int height = 200;
    private RelativeLayout layout;
    private ImageView imageView;
    private boolean loaded = false;
    private boolean visible = false;

    public TradeBannerView(Context context, RelativeLayout layout) {
        this.layout = layout;
        this.context = context;
    }

    public void setSize(int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Scales the size from a 1920-pixel-wide design and keeps the ratio. On a 1280 screen, 642
        // by 200 gives 1280*642/1920 = 428 and 428*200/642 = 133, truncated. The width on the
        // right of the next line is the parameter.
        this.width = screenWidth * width / 1920;
        this.height = this.width * height / width;
    }

    public void show() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = dpToPx(context, 11);
        layoutParams.bottomMargin = dpToPx(context, 11);
        // These parameters apply only when a view is created, so a size set after show takes
        // effect only after hide and another show.
        if (imageView == null) {
            imageView = new ImageView(context);
            // Starting GONE keeps the view hidden until an image has loaded and the visible flag
            // allows it.
            imageView.setVisibility(View.GONE);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView, layoutParams);
        }
    }


    public void loadImage(String url, boolean visible, final AdvItem item) {
        AdSdkLog.info(TradeAdManager.TAG, "onAdStart");
        this.visible = visible;
        ImageLoaderProxy.getInstance().loadImage(this.context, url, new ImageLoadListener() {
            @Override
            public void onImageLoaded(Drawable drawable) {
                // If hide ran, or show never created a view, the drawable is dropped and loaded
                // stays false.
                if (imageView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.setBackground(drawable);
                    } else {
                        imageView.setImageDrawable(drawable);
                    }
                    // The field is read when the image arrives, so a setVisibleFlag call made
                    // during the load still takes effect.
                    if (TradeBannerView.this.visible) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    AdEventTracker.track("ad_trade", "1207", item);
                    loaded = true;
                    AdSdkLog.info(TradeAdManager.TAG, "loadImageAsBitmap : onSuccess");
                }
            }
        });

    }

    public void hide() {
        if (imageView != null) {
            AdSdkLog.info(TradeAdManager.TAG, "onAdEnd");
            layout.removeView(imageView);
            loaded = false;
            imageView = null;
        }
    }

    public boolean isShowing() {
        return imageView != null && imageView.getVisibility() == View.VISIBLE;
    }

    public void setVisibleFlag(boolean visible) {
        if (imageView != null) {
            // With no view, the flag is not stored, and the load keeps the value loadImage set.
            this.visible = visible;
            if (visible && loaded) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px.
        return (int) (dp * scale + 0.5f);
    }
}
