package com.yunos.tv.player.retry;

import android.text.TextUtils;

import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    private final Random random = new Random(System.currentTimeMillis());

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        int maxRetryCnt = 8;
        String retryCountValue = CloudPlayerConfig.getInstance()
                .getConfigValue("ORANGE_KEY_VIDEO_DATA_CONNECT_RETRY_COUNT", "8");
        if (!TextUtils.isEmpty(retryCountValue)) {
            int cnt = Integer.parseInt(retryCountValue);
            if (cnt >= 0) {
                maxRetryCnt = Math.min(10, cnt);
            }
        }
        if (SLog.isEnable())
            SLog.i("RetryOKHttpInterceptor", "maxRetryCnt=" + maxRetryCnt);
        try {
            String url = request.url().toString();
            if (url.startsWith("http://127.0.0.1:") && maxRetryCnt>0) {
                maxRetryCnt = 0;
                if (SLog.isEnable())
                    SLog.i("RetryOKHttpInterceptor", "local url!!! no retry!!! maxRetryCnt=" + maxRetryCnt);
            }
        } catch (Throwable t) { }

        Response response = null;
        int tryCount = 0;
        do {
            try {
                response = chain.proceed(request);
                tryCount++;
                if (response.isSuccessful()) {
                    if (SLog.isEnable())
                        SLog.i("RetryOKHttpInterceptor", "proceed success");
                    break;
                } else {
                    SLog.e("RetryOKHttpInterceptor", String.format(Locale.ENGLISH, "retry::Request cur_count: %d URL:%s",tryCount, request.url().toString()));
                    if (tryCount <= maxRetryCnt) {
                        response.close();
                    }
                    sleepBeforeRetry();
                }
            } catch (IOException e) {
                SLog.e("RetryOKHttpInterceptor", "error when http request: " + request.url().toString() + " ", e);
                tryCount++;
                if (tryCount > maxRetryCnt) {
                    throw e;
                } else {
                    sleepBeforeRetry();
                }
            }
            if (SLog.isEnable())
                SLog.d("RetryOKHttpInterceptor", "tryCount=" + tryCount + " maxRetryCnt=" + maxRetryCnt);
        } while(tryCount <= maxRetryCnt);
        return response;
    }

    private void sleepBeforeRetry() {
        long millis = random.nextInt(300);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
