package com.yunos.tv.common.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptors {

    public static class RetryInterceptor implements Interceptor {

        public int maxRetries;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int retryCount = 0;// 当前已经重试过的次数
            // Only non-2xx responses are retried, and exceptions from proceed propagate at once.
            // retryCount is local, so each request through this
            // interceptor instance has its own limit.
            while (!response.isSuccessful() && retryCount < maxRetries) {// 请求不成功且当前已经重试过的次数小于最大重试次数
                retryCount++;
                android.util.Log.d("network", "retry request: " + request.url().toString() + " count: " + retryCount);

                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
