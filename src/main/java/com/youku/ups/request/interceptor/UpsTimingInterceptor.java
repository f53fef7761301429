/*
 * Wraps each OkHttp call to time it in two ways. A System.nanoTime span feeds debug logs of the
 * request and response headers. A TimingTracker event named "AliPlayer_Ups_Cost" starts before the
 * call proceeds and stops after the response returns. The interceptor passes itself to the tracker
 * as the ModuleTypeProvider, so the timing is attributed to the Ups module type.
 */
package com.youku.ups.request.interceptor;

import com.youku.aliplayercommon.module.ModuleTypeProvider;
import com.youku.aliplayercommon.module.ModuleType;
import com.youku.aliplayercommon.monitor.TimingTracker;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.common.UpsLogger;
import com.youku.ups.moduletype.UpsModuleType;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpsTimingInterceptor implements ModuleTypeProvider, Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        long startNanos = System.nanoTime();
        if (LogUtils.debugEnabled) {
            // Formatting the headers is skipped unless debug logging is enabled.
            UpsLogger.logDebug(String.format("Sending request on %s%n%s", chain.connection(), request.headers()));
        }

        startTrace("AliPlayer_Ups_Cost");
        Response response = chain.proceed(request);
        long endNanos = System.nanoTime();
        if (LogUtils.debugEnabled) {
            // Elapsed nanoseconds are divided by 1e6 and shown to one decimal, so 12,345,678 ns
            // prints as 12.3ms.
            UpsLogger.logDebug(String.format("Received response in %.1fms%n%s", (endNanos - startNanos) / 1e6d, response.headers()));
        }
        stopTrace("AliPlayer_Ups_Cost");
        return response;
    }

    private void startTrace(String event) {
        TimingTracker.getInstance().start(event);
    }

    private void stopTrace(String event) {
        // Passing this lets the tracker read getModuleType, which always reports the Ups module
        // type.
        TimingTracker.getInstance().stop(this, event, TimingTracker.defaultTag());
    }

    @Override
    public ModuleType getModuleType() {
        return UpsModuleType.ModuleType_Ups;
    }
}
