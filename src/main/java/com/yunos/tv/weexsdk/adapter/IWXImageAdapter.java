/*
 * Extends the Weex image loader adapter with two calls. One sets an image into a view with an
 * optional blur, and the other loads a sized, optionally blurred bitmap and reports the result to
 * a listener.
 */
package com.yunos.tv.weexsdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImageAdapter extends IWXImgLoaderAdapter {
    void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy, final boolean needBlur);
    void loadBitmap(final Context context, String url, final int reqWidth, final int reqHeight, int blur, final BitmapListener listener);
    interface BitmapListener {
        /**
         * isHandled tells the caller whether the adapter dealt with the request; drawable carries
         * the loaded image.
         */
        void onLoaded(boolean isHandled, Drawable drawable);
    }
}
