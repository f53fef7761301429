/*
 * Fluent contract for an image request: each setter returns the builder so calls chain, and
 * build() turns the collected settings into an ImageLoadTicket. The default methods are alternate
 * names that forward to the abstract setters, so an implementation only has to provide the
 * abstract ones. Four defaults return this without storing their arguments.
 */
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
     * Five aliases forward here: into(ImageLoadListener), intoTarget, listener, callback and
     * setLoadListener.
     */
    ImageRequestBuilder setCallback(ImageLoadListener callback);
    // 设置ImageOptions
    ImageRequestBuilder setOptions(ImageOptions imagOptions);
    // 设置url
    ImageRequestBuilder setUrl(String strUrl);
    // 设置的Retry
    ImageRequestBuilder setRetryEnabled(boolean isenableFlag);
    
    /**
     * Varargs, so a call with no arguments passes an empty array. effect, effects, options,
     * transform and transforms all forward here.
     */
    ImageRequestBuilder setProcessors(ImageOption... processor);
    //Build
    ImageLoadTicket build();

    ImageRequestBuilder setFallbackSize(int fbSizeX, int fbSizeY);
    ImageRequestBuilder setFadeIn(boolean flag);
    //设置是否跳过读取MemoryCache
    ImageRequestBuilder setSkipMemoryCache(boolean flag);
    // 设置加载失败时显示的图
    ImageRequestBuilder error(int resError);
    // 设置是否命中内存缓存的监听器
    ImageRequestBuilder setMissListener(ImageMissListener listener);
    // 设置圆角
    ImageRequestBuilder corner(int radius);

    /*
     * The other names the callers use for the settings above.
     */
    default ImageRequestBuilder load(String strUrl) {
        return setUrl(strUrl);
    }

    /**
     * Overloaded with into(ImageLoadListener); the compiler picks one by the argument's static
     * type, and a bare into(null) does not compile because it is ambiguous.
     */
    default ImageRequestBuilder into(ImageView imageView) {
        return setTargetImageView(imageView);
    }

    /**
     * intoView and attachView both go to setTargetView, whereas into(ImageView) goes to
     * setTargetImageView.
     */
    default ImageRequestBuilder intoView(View view) {
        return setTargetView(view);
    }

    default ImageRequestBuilder attachView(View view) {
        return setTargetView(view);
    }

    default ImageRequestBuilder into(ImageLoadListener callback) {
        return setCallback(callback);
    }

    default ImageRequestBuilder intoTarget(ImageLoadListener callback) {
        return setCallback(callback);
    }

    default ImageRequestBuilder listener(ImageLoadListener callback) {
        return setCallback(callback);
    }

    default ImageRequestBuilder callback(ImageLoadListener callback) {
        return setCallback(callback);
    }

    default ImageRequestBuilder setLoadListener(ImageLoadListener callback) {
        return setCallback(callback);
    }

    default ImageRequestBuilder placeholder(int resPlaceHolder) {
        return setPlaceholderRes(resPlaceHolder);
    }

    /**
     * A bare null argument resolves to this overload, because an int parameter cannot take null.
     */
    default ImageRequestBuilder placeholder(Drawable drawPlaceHolder) {
        return setPlaceholder(drawPlaceHolder);
    }

    default ImageRequestBuilder effect(ImageOption... processor) {
        return setProcessors(processor);
    }

    default ImageRequestBuilder effects(ImageOption... processor) {
        return setProcessors(processor);
    }

    default ImageRequestBuilder options(ImageOption... processor) {
        return setProcessors(processor);
    }

    default ImageRequestBuilder transform(ImageOption... processor) {
        return setProcessors(processor);
    }

    default ImageRequestBuilder transforms(ImageOption... processor) {
        return setProcessors(processor);
    }

    default ImageRequestBuilder radius(int radius) {
        return corner(radius);
    }

    default ImageRequestBuilder resize(int width, int height) {
        return setSize(width, height);
    }

    /**
     * Same as resize: it sets the size, with no separate upper limit.
     */
    default ImageRequestBuilder limitSize(int width, int height) {
        return setSize(width, height);
    }

    /**
     * Returns whatever build() returns, so calling both start() and build() on one builder runs
     * build twice.
     */
    default ImageLoadTicket start() {
        return build();
    }

    /**
     * Decoding settings of the engine that Glide makes for itself (it decodes at the target's size
     * and density, off the main thread, and animates what is animated): kept as the request is.
     */
    default ImageRequestBuilder setDensity(int targetDensity, int sourceDensity) {
        return this;
    }

    /**
     * Like setDensity, this default returns the same builder and keeps nothing, so the argument
     * has no effect unless an implementation overrides it.
     */
    default ImageRequestBuilder setRawMode(boolean raw) {
        return this;
    }

    default ImageRequestBuilder setAsync(boolean async) {
        return this;
    }

    default ImageRequestBuilder supportAnimation(boolean animate) {
        return this;
    }
}
