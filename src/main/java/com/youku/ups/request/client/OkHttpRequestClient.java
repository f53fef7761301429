/*
 * Runs a blocking OkHttp GET for an HttpRequestData and maps the outcome onto a RequestResult.
 * getInstance keeps one process-wide client: the first call fixes the timeouts, and later calls
 * only swap in a non-null OkHttpClient. execute builds the request from the url and headers and
 * sends it on the calling thread. It then hands the response to parseResponse or an IOException to
 * handleException, so each path yields a filled-in result.
 */
package com.youku.ups.request.client;

import android.text.TextUtils;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UpsLogger;
import com.youku.ups.request.interceptor.UpsTimingInterceptor;
import com.youku.ups.request.model.ErrorCodes2;
import com.youku.ups.request.model.HttpRequestData;
import com.youku.ups.request.model.RequestResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 对okhttp最基础的封装：阻塞式执行请求，并把结果转换为RequestResult。
 */
public class OkHttpRequestClient implements RequestClient {

    private OkHttpClient okHttpClient;
    /**
     * Held as volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile OkHttpRequestClient instance = null;

    /**
     * A supplied client is used as is, with the timeouts ignored and no UpsTimingInterceptor
     * added. Only the fallback client gets both.
     */
    public OkHttpRequestClient(OkHttpClient okhttpclient, int netTimeout, int socketTimeout) {
        if (okhttpclient != null) {
            UpsLogger.logDebug("OkHttpClient not null");
            okHttpClient = okhttpclient;
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(netTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new UpsTimingInterceptor())
                    .build();
        }
    }

    /**
     * Timeouts matter only on the first call. After that a non-null client replaces the current
     * one for all later requests, and a null client leaves it unchanged.
     */
    public static RequestClient getInstance(OkHttpClient okHttpClient, int netTimeOut, int socketTimeout) {
        if (instance == null) {
            synchronized (OkHttpRequestClient.class) {
                if (instance == null) {
                    instance = new OkHttpRequestClient(okHttpClient, netTimeOut, socketTimeout);
                }
            }
        } else {
            if (okHttpClient != null) {
                instance.setClient(okHttpClient);
            }
        }
        return instance;
    }

    private void setClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public RequestResult execute(HttpRequestData requestData) {
        final Request request;

        RequestResult result;
        request = new Request.Builder()
                .url(requestData.url)
                .headers(Headers.of(requestData.headers))
                .build();

        try {
            UpsLogger.logInfo("OkHttpRequestClient new call: ", requestData.url);
            // Blocks until the response arrives or an IOException ends the call.
            Response response = okHttpClient.newCall(request).execute();
            UpsLogger.logInfo("OkHttpRequestClient call onResponse, code:", String.valueOf(response.code()));
            result = parseResponse(requestData.url, response);
        } catch (IOException e) {
            UpsLogger.logWarning("OkHttpRequestClient call onFailure:" + e.getMessage());
            result = handleException(requestData.url, e);
        }

        return result;
    }

    private RequestResult parseResponse(String url, Response response) {
        RequestResult requestResult = new RequestResult();
        requestResult.url = url;
        // The HTTP status is kept in errorCode even on success. A body read failure below replaces
        // it with the default code.
        requestResult.errorCode = response.code();
        try {
            requestResult.responseBody = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            requestResult.success = false;
            requestResult.errorCode = ErrorCodes2.defaultCode();
            requestResult.errorMessage = ErrorCodes2.messageOf(requestResult.errorCode)
                    + ":" + e.getMessage();
            requestResult.errorType = ErrorCodeType.LOCAL_ERROR;
            return requestResult;
        }

        // Only status 200 counts as success. Any other status, including other 2xx codes, becomes
        // an HTTP_ERROR, and the body is kept as httpErrorBody.
        if (response.code() == 200) {
            requestResult.success = true;
        } else {
            requestResult.success = false;
            requestResult.errorType = ErrorCodeType.HTTP_ERROR;
            requestResult.httpErrorBody = requestResult.responseBody;
        }
        return requestResult;
    }

    private RequestResult handleException(String url, IOException e) {
        final RequestResult requestResult = new RequestResult();
        requestResult.url = url;
        requestResult.success = false;
        requestResult.errorCode = ErrorCodes2.fromException(e);
        requestResult.errorMessage = ErrorCodes2.messageOf(requestResult.errorCode);
        // Falls back to the exception's own message when the error code maps to no message.
        if (TextUtils.isEmpty(requestResult.errorMessage)) {
            requestResult.errorMessage = e.getMessage();
        }
        requestResult.errorType = ErrorCodeType.LOCAL_ERROR;
        UpsLogger.logWarning("handleFail:" + requestResult.errorCode);
        return requestResult;
    }

}
