/*
 * Loads images for weex through the platform ImageLoader. setImage binds a request to an
 * ImageView: it cancels the view's earlier request, clears the view for an empty url, adds an
 * optional blur, sizes the image from layout params, and stores a weak reference to the new ticket
 * on the view so a later call can cancel it. loadBitmap hands a Drawable to a listener instead,
 * sends .9.png and base64 images to PatchLoader, and turns loaded bitmaps that carry a nine-patch
 * chunk into NinePatchDrawable. Load failures on both paths are reported through CommonLogger.
 */
package com.yunos.tv.weex.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.yunos.tv.imageloader.transform.BlurTransformation;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageRequestBuilder;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;
import com.yunos.tv.weexsdk.bitmap.BitmapLoader;
import com.yunos.tv.weexsdk.bitmap.patch.PatchLoader;
import com.yunos.tv.weexsdk.component.focus.effect.NinePatchChunk;
import com.yunos.tv.yingshi.log.CommonLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OttWxImageAdapter implements IWXImageAdapter {

    private final static String TAG = "WXImageAdapter";
    /**
     * View tag key under which each ImageView holds a WeakReference to its in-flight
     * ImageLoadTicket.
     */
    private final int imageTag = 242451089;

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // This overload always allows resizing to the view's layout size.
        setImage(url, view, quality, strategy, true);
    }

    /**
     * Acts only when the tag holds a WeakReference. A ticket that has already been collected is
     * skipped, errors from cancel are ignored, and the tag is cleared in every case.
     */
    private void cancel(ImageView view) {
        Object tag = view.getTag(imageTag);
        if(tag instanceof WeakReference) {
            try {
                ImageLoadTicket ticket = ((WeakReference<ImageLoadTicket>) tag).get();
                if (ticket != null) {
                    ticket.cancel();
                }
            } catch (Throwable e) {
            }
            view.setTag(imageTag, null);
        }
    }

    @Override
    public void setImage(String url, ImageView imageView, WXImageQuality imageQuality,
                         final WXImageStrategy wxImageStrategy, boolean flag) {
        if (null == imageView) {
            return;
        }

        Log.d(TAG, String.format("setImage url(%s)", url));
        // Cancelling before the empty-url check means an empty url also stops the previous load,
        // which could otherwise finish later and fill the view that was just cleared.
        cancel(imageView);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }

        List<ImageOption> targets = new ArrayList<ImageOption>();
        // Blur is added only for a positive radius; otherwise transforms receives an empty array.
        if(wxImageStrategy != null && wxImageStrategy.blurRadius > 0) {
            targets.add(new BlurTransformation(BusinessConfig.getAppContext(), wxImageStrategy.blurRadius));
        }
        final int targetWidth;
        final int targetHeight;
        // A 300x200 layout gives resize(300, 200). If flag is false, or a dimension is
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2), both targets become -1 and no resize is
        // requested.
        if(flag && imageView.getLayoutParams().width > 0 && imageView.getLayoutParams().height > 0) {
            targetWidth = imageView.getLayoutParams().width;
            targetHeight = imageView.getLayoutParams().height;
        } else {
            targetWidth = -1;
            targetHeight = -1;
        }

        final String sourceUrl = url;
        ImageRequestBuilder builder = ImageLoader.with(BusinessConfig.getAppContext())
                .load(url)
                .transforms(targets.toArray(new ImageOption[targets.size()]));

        if(targetWidth > 0 && targetHeight > 0) {
            builder.resize(targetWidth, targetHeight);
        }
        ImageLoadTicket ticket = builder.listener(new ImageLoadListener() {
            @Override
            public void onImageReady(Drawable drawable) {
                // Clearing the tag on completion leaves nothing for a later cancel to act on. A
                // null drawable changes nothing and does not notify the strategy listener.
                imageView.setTag(imageTag, null);
                if(drawable != null) {
                    imageView.setImageDrawable(drawable);
                    if(wxImageStrategy != null && wxImageStrategy.getImageListener() != null) {
                        wxImageStrategy.getImageListener().onImageFinish(sourceUrl, imageView, true, null);
                    }
                }
            }

            @Override
            public void onLoadFail(Exception e, Drawable failDrawable) {
                // The strategy listener hears false before the error is reported; a failure while
                // reporting is only printed.
                imageView.setTag(imageTag, null);
                if(wxImageStrategy != null && wxImageStrategy.getImageListener() != null) {
                    wxImageStrategy.getImageListener().onImageFinish(sourceUrl, imageView, false, null);
                }
                try {
                    CommonLogger.reportError("ott_weex_image_load_fail", "-1001", "image_load_fail_msg_" + e.getMessage() + "_" + String.format("setImage url(%s)", sourceUrl));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
        // A weak reference keeps the view from holding the ticket alive after the loader is done
        // with it.
        imageView.setTag(imageTag, new WeakReference<ImageLoadTicket>(ticket));
    }

    @Override
    public void loadBitmap(final Context context, String url, int width, int height, int targetDensity, final BitmapListener listener) {
        Log.d(TAG, String.format("loadBitmap url(%s) w(%d) h(%d) density(%d)", url, width, height, targetDensity));

        // With no listener or an empty url there is nothing to deliver, so the method returns with
        // no callback and no report.
        if(listener == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Nine-patch files and images for which isBase64Image returns a positive value bypass
        // ImageLoader entirely.
        if(url.endsWith(".9.png") || BitmapLoader.isBase64Image(url) > 0) {
            PatchLoader.instance(context).loadPatch(url, listener);
            return;
        }
        ImageRequestBuilder builder = ImageLoader.with(BusinessConfig.getAppContext()).load(url);
        builder.setRawMode(true);
        if(width > 0 && height > 0) {
            builder.resize(width, height);
        }
        // A non-positive density falls back to 240; for example, 0 becomes 240 before it is passed
        // with the screen's densityDpi.
        if (targetDensity <= 0) {
            targetDensity = 240;
        }
        builder.setDensity(targetDensity, context.getResources().getDisplayMetrics().densityDpi);
        builder.listener(new ImageLoadListener() {

            @Override
            public void onImageReady(Drawable drawable) {
                // Drawables that are not BitmapDrawable pass through unchanged. If the chunk is
                // absent or cannot be parsed, the error is ignored and the plain bitmap drawable
                // is delivered.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    NinePatchChunk chunk = null;
                    try {
                        chunk = NinePatchChunk.deserialize(bitmap.getNinePatchChunk());
                    } catch (Throwable t) {

                    }
                    if (chunk != null) {
                        drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk.mData,
                                chunk.mPaddings, null);
                    }
                }
                // Success is judged only by whether a drawable exists.
                listener.onLoaded(drawable != null, drawable);
            }

            @Override
            public void onLoadFail(Exception e, Drawable failDrawable) {
                // The listener is notified before the report, so an error while reporting cannot
                // stop the callback.
                listener.onLoaded(false, null);
                try {
                    CommonLogger.reportError("ott_weex_image_load_fail", "-1001", "image_load_fail_msg_" + e.getMessage() + "_" + String.format("loadBitmap url(%s)", url));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }
}
