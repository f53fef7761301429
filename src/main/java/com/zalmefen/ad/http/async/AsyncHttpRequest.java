/*
 * Wraps an HttpGetRequest. The constructor fills in its params and user agent, and the setters
 * change its redirect and timeout fields. execute then runs the request on a shared cached thread
 * pool and posts the outcome to the main looper. Make any settings before calling execute, because
 * the worker thread reads the request fields when it runs.
 */
package com.zalmefen.ad.http.async;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a GET request off the main thread and answers the handler on the main thread: onSuccess
 * with the status and body, onFailure with -1 and the error when the request fails.
 */
public class AsyncHttpRequest {
    /**
     * Every instance shares this pool. A cached pool reuses idle threads and adds new ones as
     * needed, so requests made at the same time do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so handler callbacks always run on the UI thread, whichever worker
     * ran the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest request;
    private final IResponseHandler handler;

    public AsyncHttpRequest(HttpMethod method, String url, RequestParams params, String userAgent,
                            Map<String, List<Object>> headers, IResponseHandler handler) {
        this.request = new HttpGetRequest(url);
        this.request.parameters = params;
        this.request.userAgent = userAgent;
        this.handler = handler;
    }

    public AsyncHttpRequest(String url, String userAgent, IResponseHandler handler) {
        this(HttpMethod.GET, url, null, userAgent, null, handler);
    }

    public void setCan302(boolean can302) {
        request.followRedirects = can302;
    }

    public void setTimeout(int timeout) {
        request.timeout = timeout;
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.execute();
                    answer(true, request.statusCode, request.content);
                } catch (IOException | RuntimeException e) {
                    answer(false, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void answer(final boolean success, final int statusCode, final String content) {
        // With no handler the result is dropped and nothing is posted.
        if (handler == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    handler.onSuccess(statusCode, content);
                } else {
                    handler.onFailure(statusCode, content);
                }
            }
        });
    }
}
