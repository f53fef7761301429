/*
 * Shows one full-screen landing image. onCreate sets the layout, then the URL passed in the
 * launching intent under "imageUrl" is loaded asynchronously through the image loader proxy, and
 * the drawable goes into the view when it arrives.
 */
package com.youku.xadsdk.base.nav;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.zalmefen.ad.api.ImageLoaderProxy;
import com.zalmefen.ad.listener.ImageLoadListener;
import com.yunos.tv.yingshi.boutique.R;

public class PicLandingPageActivity extends Activity {
    private ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSdkLog.debug("PicLandingPageActivity", "onCreate");
        setContentView(R.layout.xadsdk_pic_landing_page);
        loadLandingImage();
    }

    private void loadLandingImage() {
        imageView = findViewById(R.id.xadsdk_landing_page_image);
        String url = getIntent().getStringExtra("imageUrl");
        // A missing or empty URL skips loading, so the view keeps whatever the layout gives it by
        // default.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderProxy.getInstance().loadImage(this, url, new ImageLoadListener() {
                @Override
                public void onImageLoaded(Drawable drawable) {
                    imageView.setImageDrawable(drawable);
                }
            });
        }
    }
}
