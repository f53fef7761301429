/* Stand-in for the Weex SDK's options of one image load. */
package com.taobao.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {

    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }

    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
    private ImageListener mImageListener;

    public ImageListener getImageListener() {
        return mImageListener;
    }

    public void setImageListener(ImageListener imageListener) {
        mImageListener = imageListener;
    }
}
