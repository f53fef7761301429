/*
 * Loads a bitmap through Glide. The source string is fetched as an InputStream, decoded by
 * StreamBitmapDecoder with density scaling and power-of-two downsampling, and delivered to the
 * listener as a NinePatchDrawable or BitmapDrawable. With the SOURCE disk cache strategy the raw
 * download is stored, and later loads read the cached File through FileToStreamDecoderAdapter,
 * which feeds the same stream decoder. A failure, or a clear before delivery, reports false to the
 * listener.
 */
package com.yunos.tv.weexsdk.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;
import com.yunos.tv.weexsdk.component.focus.effect.NinePatchChunk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class GlideBitmapLoader {

    static void loadBitmap(final Context context,
                           String src,
                           int width, int height,
                           final int density,
                           final IWXImageAdapter.BitmapListener listener) {
        // A size is only passed on when both sides are positive; one missing side discards the
        // other as well.
        int w, h;
        if (width <= 0 || height <= 0) {
            // Integer.MIN_VALUE keeps the original size
            w = h = Integer.MIN_VALUE;
        } else {
            w = width;
            h = height;
        }

        // One decoder instance serves both fresh streams and cached files, so both paths apply the
        // same density and sampling.
        StreamBitmapDecoder bitmapDecoder = new StreamBitmapDecoder(context, density);
        FileToStreamDecoderAdapter<Bitmap> adapter = new FileToStreamDecoderAdapter<>(context, bitmapDecoder);
        Glide
                .with(context)
                .using(Glide.buildModelLoader(String.class, InputStream.class, context), InputStream.class)
                .load(src)
                .as(Bitmap.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .decoder(bitmapDecoder)
                .cacheDecoder(adapter)
                .override(w, h)
                .into(new SimpleTarget<Bitmap>() {
                    // Set once a bitmap arrives, so a later clear is not reported as a failure.
                    private boolean mDelivered = false;

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        mDelivered = true;
                        NinePatchChunk chunk = null;
                        try {
                            chunk = NinePatchChunk.deserialize(bitmap.getNinePatchChunk());
                        } catch (Throwable ex) {
                            // ignore
                        }

                        Drawable drawable = null;
                        if (chunk != null) {
                            drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk.mData, chunk.mPaddings, null);
                        } else {
                            drawable = new BitmapDrawable(context.getResources(), bitmap);
                        }
                        // As in the default loader, a nine-patch chunk, if deserialized, makes the
                        // drawable stretchable.
                        listener.onLoaded(bitmap != null, drawable);
                    }

                    // Clearing a request that never delivered a bitmap is reported to the listener
                    // the same way as a failure.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        if (!mDelivered) {
                            listener.onLoaded(false, null);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        listener.onLoaded(false, null);
                    }
                });
    }


    /**
     * Lets a decoder written for streams read Glide's cached source file. The stream is closed
     * after decoding whether or not it succeeds, and the Context argument is not kept.
     */
    private static class FileToStreamDecoderAdapter<T> implements ResourceDecoder<File, T> {

        ResourceDecoder<InputStream, T> mStreamDecoder;

        FileToStreamDecoderAdapter(Context context, ResourceDecoder<InputStream, T> decoder) {
            mStreamDecoder = decoder;
        }

        @Override
        public Resource<T> decode(File file, int width, int height) throws IOException {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                return mStreamDecoder.decode(stream, width, height);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        public String getId() {
            return "";
        }
    }

    /**
     * Decodes a stream into a pooled Glide BitmapResource, marking the source as drawn at mDensity
     * and scaling it to the screen density.
     */
    private static class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

        private final Context mContext;
        private final int mDensity;

        StreamBitmapDecoder(Context context, int density) {
            mContext = context;
            mDensity = density;
        }

        @Override
        public Resource<Bitmap> decode(InputStream source, int width, int height) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // density is positive here when reached through BitmapLoader.loadBitmap, which
            // replaces non-positive values with 240.
            options.inDensity = mDensity;
            options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
            source = BitmapLoader.sampleToCover(source, options, width, height);

            return BitmapResource.obtain(BitmapFactory.decodeStream(source, null, options), Glide.get(mContext).getBitmapPool());
        }

        /**
         * Including the density keeps decoders for different densities distinct, e.g. a name
         * ending in "StreamBitmapDecoder@240".
         */
        public String getId() {
            return StreamBitmapDecoder.class.getName() + "@" + mDensity;
        }
    }

}
