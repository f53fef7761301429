/*
 * A Glide string loader that decodes inline data:image/ URIs from their Base64 payload in memory
 * and passes every other string to the normal URI-based loading. The Factory builds it around the
 * Uri-to-InputStream loader that Glide supplies.
 */
package com.yunos.tv.weexsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.yunos.tv.weexsdk.bitmap.BitmapLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Base64StreamStringLoader extends StreamStringLoader {

    public Base64StreamStringLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        // An empty or null model gives no fetcher at all.
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        // The prefix check is case-sensitive; any other string goes on to the parent loader.
        if (model.startsWith("data:image/")) {
            return new Base64StreamFetcher(model);
        }
        return super.getResourceFetcher(model, width, height);
    }

    private static class Base64StreamFetcher implements DataFetcher<InputStream> {
        private String mModel;
        Base64StreamFetcher(String model) {
            mModel = model;
        }
        @Override
        public InputStream loadData(Priority priority) throws Exception {
            InputStream is = null;
            // A negative result means the string is not recognised as Base64 image data, so
            // loadData returns a null stream. Otherwise the result is the length of the header to
            // skip before the Base64 payload.
            int prefixLen = BitmapLoader.isBase64Image(mModel);
            if (prefixLen >= 0) {
                byte[] data = Base64.decode(mModel.substring(prefixLen), Base64.DEFAULT);
                is = new ByteArrayInputStream(data);
            }
            return is;
        }
        @Override
        public void cleanup() {

        }

        @Override
        public String getId() {
            // The whole data URI is the id, so two images share a cache entry only when their full
            // strings match.
            return mModel;
        }

        @Override
        public void cancel() {

        }
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new Base64StreamStringLoader(factories.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
