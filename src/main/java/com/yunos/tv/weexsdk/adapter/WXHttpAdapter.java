/*
 * Sends each Weex request on a fixed pool of background threads, using one shared OkHttp client.
 * The client adds the ServerData interceptor to every call. execute builds the request, runs it
 * blocking and turns the answer or any failure into a WXResponse with timing data. The listener
 * hears start, then headers, then finish, all on the pool thread.
 */
package com.yunos.tv.weexsdk.adapter;

import android.os.SystemClock;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.ServerData;

/**
 * The Weex HTTP adapter: sends a page's request (bundles, the network module) on a background
 * thread and reports start, headers and the finished response to the listener. The content hosts
 * are answered by the server stand-in's data folder.
 */
public class WXHttpAdapter implements IWXHttpAdapter {

    /**
     * Three threads, so at most three requests run at once and later ones wait in the queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
    private static OkHttpClient sClient;

    /**
     * Built lazily under the class lock, so concurrent first requests share a single client with a
     * 10-second connect timeout.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().addInterceptor(ServerData.interceptor())
                    .connectTimeout(10, TimeUnit.SECONDS).build();
        }
        return sClient;
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // execute blocks this pool thread until the call ends. onHttpFinish follows for
                // failures too, since execute catches them.
                WXResponse response = execute(request, listener);
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }

    /** The response of the request; a failure is status "-1" with its message. */
    WXResponse execute(WXRequest request, OnHttpListener listener) {
        WXResponse response = new WXResponse();
        response.extendParams = new HashMap<>();
        response.extendParams.put("requestType", "network");
        // Uptime is not changed by wall-clock adjustments. The measured span also includes
        // onHttpStart and reading the body.
        long start = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onHttpStart();
        }
        try {
            Request.Builder builder = new Request.Builder().url(request.url);
            if (request.paramMap != null) {
                for (Map.Entry<String, String> param : request.paramMap.entrySet()) {
                    // Every paramMap entry becomes a request header. A later entry with the same
                    // name replaces the earlier one.
                    builder.header(param.getKey(), param.getValue());
                }
            }
            // A null method means GET. Upper-casing lets "post" match.
            String method = request.method == null ? "GET" : request.method.toUpperCase();
            // OkHttp rejects a body on GET and HEAD and requires one for methods such as POST, so
            // those get the body as a form-encoded payload, or an empty one when body is null.
            builder.method(method, "GET".equals(method) || "HEAD".equals(method) ? null
                    : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                    request.body == null ? "" : request.body));
            Response answer = client().newCall(builder.build()).execute();
            if (listener != null) {
                listener.onHeadersReceived(answer.code(), answer.headers().toMultimap());
            }
            response.statusCode = String.valueOf(answer.code());
            // Reads the whole body into memory.
            response.originalData = answer.body() == null ? null : answer.body().bytes();
            // A non-2xx answer still carries its data but also sets the error fields: a 404 gives
            // errorCode "404" with the HTTP reason text.
            if (!answer.isSuccessful()) {
                response.errorCode = response.statusCode;
                response.errorMsg = answer.message();
            }
            answer.close();
        } catch (IOException | RuntimeException e) {
            // Network failures and runtime errors, such as a malformed URL rejected by the
            // builder, all report "-1".
            response.statusCode = "-1";
            response.errorCode = "-1";
            // String.valueOf gives "null" when the exception has no message.
            response.errorMsg = String.valueOf(e.getMessage());
        }
        long spent = SystemClock.uptimeMillis() - start;
        // The same elapsed span is reported as both the actual and the pure network time.
        response.extendParams.put("actualNetworkTime", spent);
        response.extendParams.put("pureNetworkTime", spent);
        return response;
    }
}
