package com.youku.tv.common.api;

import android.os.SystemClock;

import com.youku.android.mws.provider.mtop.MTopException;
import com.youku.android.mws.provider.mtop.MTopLimitException;
import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.android.mws.provider.mtop.MtopRequest2;
import com.yunos.tv.common.log.Logger2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * How the app backs off a failing API (set from the remote config at start): after a traffic limit
 * answer it waits trafficLimitDuration ms; faultMaxCount faults within faultCheckDuration ms stop
 * the API's requests for faultLimitDuration ms, when fault waiting is enabled. request sends the
 * pages' API requests under these rules; a request not sent, or failed, gives null.
 */
public class ApiFaultConfig {
    private static final String TAG = "ApiFaultConfig";

    public static long trafficLimitDuration = 60 * 1000L;
    public static long faultLimitDuration = 60 * 1000L;
    public static long faultCheckDuration = 60 * 1000L;
    public static int faultMaxCount = 3;
    public static boolean enableFaultWaiting = true;

    private static final Map<String, Long> waitUntil = new HashMap<>();
    private static final Map<String, List<Long>> faults = new HashMap<>();

    /** Sends the API with its parameters under the property key; the answer, or null. */
    public static String request(String api, String version, JSONObject params, String propertyKey) {
        long now = SystemClock.elapsedRealtime();
        synchronized (ApiFaultConfig.class) {
            Long until = waitUntil.get(api);
            if (until != null && now < until) {
                Logger2.w(TAG, "request " + api + " waits " + (until - now) + " ms more");
                return null;
            }
        }
        MtopRequest2 req = new MtopRequest2.MtopRequestBuilder(api).setVersion(version).setParams(params)
                .setParamName(propertyKey).build();
        try {
            String result = MtopProvider.getInstance().request(req);
            synchronized (ApiFaultConfig.class) {
                faults.remove(api);
            }
            return result;
        } catch (MTopLimitException e) {
            synchronized (ApiFaultConfig.class) {
                waitUntil.put(api, now + trafficLimitDuration);
            }
        } catch (MTopException e) {
            onFault(api, now);
        }
        return null;
    }

    private static synchronized void onFault(String api, long now) {
        List<Long> times = faults.get(api);
        if (times == null) {
            times = new ArrayList<>();
            faults.put(api, times);
        }
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            if (now - it.next() > faultCheckDuration) {
                it.remove();
            }
        }
        times.add(now);
        if (enableFaultWaiting && times.size() >= faultMaxCount) {
            waitUntil.put(api, now + faultLimitDuration);
            times.clear();
        }
    }
}
