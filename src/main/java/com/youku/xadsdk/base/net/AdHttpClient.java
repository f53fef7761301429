/*
 * Adapts the ad SDK's network interface to OkHttp. Each adapter returned by createRequestAdapter
 * routes requests to executeRequest, which converts the request with OkHttpRequestBuilder,
 * enqueues it asynchronously and reports the outcome through the SDK callback. All adapters share
 * one lazily built client whose network interceptor sets "Connection: close" on every request.
 * Callbacks arrive on OkHttp's dispatcher threads, not the caller's.
 */
package com.youku.xadsdk.base.net;

import com.alimm.xadsdk.base.net.AdNetAdapter;
import com.alimm.xadsdk.base.net.AdNetCallback;
import com.alimm.xadsdk.base.net.AdNetRequest;
import com.alimm.xadsdk.base.net.AdNetResponse;
import com.alimm.xadsdk.base.utils.AdSdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AdHttpClient {
    private static final AdHttpClient instance = new AdHttpClient();

    /**
     * Built on the first request and reused for every later one.
     */
    private OkHttpClient httpClient;

    private AdHttpClient() {
    }

    public static AdHttpClient getInstance() {
        return instance;
    }

    public AdNetAdapter createRequestAdapter() {
        return new RequestAdapter2();
    }

    private void executeRequest(AdNetRequest request, final AdNetCallback callback) {
        // Connect and read timeouts come from the request that first builds the client; later
        // requests keep those timeouts whatever values they carry. Retries on connection failure
        // are off, so each call makes a single attempt.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(new ConnectionCloseInterceptor())
                    .build();
        }

        Callback responseCallback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    if (response == null) {
                        // A null response is reported with code -1 and the text "No Data".
                        callback.onFailed(-1, "No Data");
                    } else {
                        ResponseBody body = response.body();
                        if (body != null) {
                            InputStream inputStream = null;
                            ByteArrayOutputStream bytestream = null;
                            // bytestream is created before reading; a read error is reported as a
                            // failure and the bytes read so far are not delivered.
                            try {
                                inputStream = body.byteStream();
                                bytestream = new ByteArrayOutputStream();
                                // The body is copied in 2048-byte chunks until read returns -1, so
                                // the whole payload is held in memory before any callback fires.
                                int readCount = -1;
                                byte[] buff = new byte[2048];
                                long downloadSize = 0;
                                while ((readCount = inputStream.read(buff)) != -1) {
                                    bytestream.write(buff, 0, readCount);
                                    downloadSize += readCount;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                bytestream = null;
                                callback.onFailed(-1, ex.toString());
                            } finally {
                                // The stream and the body are closed whether or not reading
                                // succeeded; an error while closing is only printed and changes no
                                // outcome.
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                    body.close();
                                } catch (Exception et) {
                                    et.printStackTrace();
                                }
                            }

                            if (bytestream != null) {
                                // The response carries the HTTP code and message together with the
                                // full body bytes.
                                AdNetResponse resp = new AdNetResponse(response.code(), response.message(), response.code(), bytestream.toByteArray());
                                resp.setSuccess(response.isSuccessful());
                                // Both the success flag and the choice of callback follow
                                // response.isSuccessful().
                                if (response.isSuccessful()) {
                                    callback.onSuccess(resp);
                                } else {
                                    // A non-2xx status delivers only its code and message; for
                                    // example, 404 becomes onFailed(404, message) and the body
                                    // bytes are not passed on.
                                    callback.onFailed(resp.getCode(), resp.getMessage());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e1) {
                // 当网络连接异常
                callback.onFailed(-1, e1.toString());
                AdSdkLog.e("NetAdapterFactory", "request failed, url: " + call.request().url());
            }
        };
        // enqueue returns at once; the result reaches the caller only through responseCallback.
        httpClient.newCall(OkHttpRequestBuilder.buildRequest(request)).enqueue(responseCallback);

    }

    /**
     * Holds no state, so every adapter created by createRequestAdapter shares the outer client.
     */
    private class RequestAdapter2 implements AdNetAdapter {
        @Override
        public void request(AdNetRequest request, AdNetCallback callback) {
            executeRequest(request, callback);
        }
    }

    /**
     * header() replaces any existing Connection value. Running as a network interceptor, it
     * applies to each network call the client makes, including redirects.
     */
    class ConnectionCloseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request req = chain.request();
            Request build = req.newBuilder().header("Connection", "close").build();
            return chain.proceed(build);
        }
    }
}
