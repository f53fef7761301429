/*
 * Builds a gateway URL from the API name and JSON data and calls it synchronously, using one
 * shared OkHttp client that has 5-second connect and read timeouts and the ServerData interceptor.
 * Builder collects the method, API, data and retry count. build wraps the builder itself, so
 * execute reads the builder's current values and blocks the calling thread.
 */
package com.youku.passport.mtop;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.misc.DomainConverter;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.RequestUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.ServerData;

/**
 * A passport API called over plain HTTP at the gateway host (https://HOST/gw/API/1.0/?data=...),
 * without the mtop SDK. The answer is the gateway's JSON; execute gives its "data" object, null
 * when the call failed. Calls are answered by the server stand-in (README).
 */
public final class MtopHttpRequest {
    private static final String TAG = "MtopHttpRequest";
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .addInterceptor(ServerData.interceptor())
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    private final Builder mBuilder;

    private MtopHttpRequest(Builder builder) {
        mBuilder = builder;
    }

    public JSONObject execute() {
        // The empty last segment gives the URL its trailing slash, e.g. .../gw/API/1.0/; a null
        // param is sent as {}.
        HttpUrl url = new HttpUrl.Builder().scheme("https").host(DomainConverter.getPassportMtopDomain())
                .addPathSegment("gw").addPathSegment(mBuilder.mApi).addPathSegment("1.0")
                .addPathSegment("")
                .addQueryParameter("data", mBuilder.mParam == null ? "{}" : mBuilder.mParam)
                .build();
        Request request = new Request.Builder().url(url).method(mBuilder.mMethod, null).build();
        // Makes mRetryTimes + 1 attempts: the default 0 means one call, and 2 means three. A
        // non-2xx status or a missing body is retried just like an IOException, and null is
        // returned after the last attempt.
        for (int i = 0; i <= mBuilder.mRetryTimes; i++) {
            // try-with-resources closes each response, so its connection is released before the
            // next attempt.
            try (Response response = sClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    return RequestUtil.getResponse(body.bytes());
                }
            } catch (IOException e) {
                Logger.d(TAG, "http call failed", mBuilder.mApi, e.getMessage());
            }
        }
        return null;
    }

    public static final class Builder {
        private final String mMethod;
        private String mApi;
        private String mParam;
        /**
         * Extra attempts after the first; left unset, there is no retry.
         */
        private int mRetryTimes;

        public Builder(String method) {
            mMethod = method;
        }

        public Builder setApi(String api) {
            mApi = api;
            return this;
        }

        public Builder setParam(String param) {
            mParam = param;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            mRetryTimes = retryTimes;
            return this;
        }

        public MtopHttpRequest build() {
            return new MtopHttpRequest(this);
        }
    }
}
