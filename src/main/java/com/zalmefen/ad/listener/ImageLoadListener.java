/*
 * Callback that receives a Drawable once an image has loaded.
 */
package com.zalmefen.ad.listener;

import android.graphics.drawable.Drawable;

/**
 * 图片加载完成接口
 */
public interface ImageLoadListener {

    void onImageLoaded(Drawable drawable);
}
