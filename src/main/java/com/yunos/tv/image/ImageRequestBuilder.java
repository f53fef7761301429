package com.yunos.tv.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.yunos.tv.image.option.ImageOption;

/**
 * ImageRequestBuilder作为ImageLoader.newRequest***获得的实例，提供方法性约束。
 *
 */

public interface ImageRequestBuilder {
    //设置PlaceHolder
    ImageRequestBuilder setPlaceholderRes(int resPlaceHolder);
    // 设置Size
    ImageRequestBuilder setSize(int width, int height);
    // 设置PlaceHolderDrawable
    ImageRequestBuilder setPlaceholder(Drawable drawPlaceHolder);
    // 设置加载完需显示的View
    ImageRequestBuilder setTargetView(View view);
    // 设置加载完需显示的ImageView
    ImageRequestBuilder setTargetImageView(ImageView imageView);
    //设置监听器
    ImageRequestBuilder setListener(ImageRequestListener listener);
    /**
     * Takes an ImageLoadListener, a different type from the ImageRequestListener of setListener.
     */
    ImageRequestBuilder setCallback(ImageLoadListener callback);
    // 设置ImageOptions
    ImageRequestBuilder setOptions(ImageOptions imagOptions);
    // 设置url
    ImageRequestBuilder setUrl(String strUrl);
    // 设置的Retry
    ImageRequestBuilder setRetryEnabled(boolean isenableFlag);
    
    /**
     * Varargs, so it may be called with any number of processors, including none.
     */
    ImageRequestBuilder setProcessors(ImageOption... processor);
    //Build
    ImageLoadTicket build();

    /**
     * Every setter returns the builder so calls can be chained before build().
     */
    ImageRequestBuilder setFallbackSize(int fbSizeX, int fbSizeY);
    ImageRequestBuilder setFadeIn(boolean flag);
    //设置是否跳过读取MemoryCache
    ImageRequestBuilder setSkipMemoryCache(boolean flag);
}
