package com.yunos.tv.player.videoclip;

import android.content.Context;
import android.net.Uri;

import com.yunos.tv.player.util.HashUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import standin.ServerData;

/**
 * HTTP and file helpers of the clip cache and the preloader: fetching a playlist or segment,
 * the cache folder and its file names, and the keys of preloaded URLs.
 */
public class HttpNetTool {
    private static OkHttpClient sClient;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().addInterceptor(ServerData.interceptor())
                    .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        }
        return sClient;
    }

    /** One fetch: its answer (null when it could not be made) until it is closed. */
    public static class Request {
        final okhttp3.Call call;
        Response response;

        Request(okhttp3.Call call) {
            this.call = call;
        }
    }

    /** Sends a GET with the given headers; a failure leaves the request without an answer. */
    public static Request openRequest(String url, Map<String, String> headers) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        Request request;
        try {
            builder.url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
            request = new Request(client().newCall(builder.build()));
        } catch (Exception e) {
            return new Request(null);
        }
        try {
            request.response = request.call.execute();
        } catch (Exception e) {
            request.response = null;
        }
        return request;
    }

    public static boolean isSuccessful(Request request) {
        return request != null && request.response != null && request.response.isSuccessful();
    }

    public static InputStream getInputStream(Request request) {
        return request == null || request.response == null || request.response.body() == null
                ? null : request.response.body().byteStream();
    }

    /** Cancels a fetch under way and frees its answer. */
    public static void closeRequest(Request request) {
        if (request == null) {
            return;
        }
        if (request.call != null) {
            request.call.cancel();
        }
        IoUtils.closeQuietly(request.response);
    }

    public static class CacheConfig {
        /** The clip cache's size in bytes when the cloud config gives none. */
        public static int defaultCacheSize = 100 * 1024 * 1024;
    }

    public static class Companion {
        /** The psid parameter of a play URL, "" without one. */
        public static String parsePsid(String url) {
            try {
                String psid = Uri.parse(url).getQueryParameter("psid");
                return psid == null ? "" : psid;
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class KeyGenerator {
        /** A file-safe key of a URL or id: its MD5. */
        public static String generate(String url) {
            return HashUtils.calculateMD5(url == null ? "" : url);
        }
    }

    public static class FileUtils {
        public static void ensureDir(String path) {
            if (path != null) {
                new File(path).mkdirs();
            }
        }

        /** Marks a file as used now, which the cache's eviction reads. */
        public static void touch(File file) {
            if (file != null && file.exists()) {
                file.setLastModified(System.currentTimeMillis());
            }
        }
    }

    public static class IoUtils {
        public static String getCacheDir(Context context) {
            File dir = context == null ? null : context.getCacheDir();
            return dir == null ? "" : dir.getAbsolutePath();
        }

        /** The cache file name of a key. */
        public static String getFileName(String key) {
            return KeyGenerator.generate(key);
        }

        public static void closeQuietly(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception e) {
                // nothing to do
            }
        }

        public static void deleteFile(File file) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
