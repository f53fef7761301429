/*
 * Estimates server wall-clock time by storing the last known server time with the elapsedRealtime
 * reading taken when it was stored, then adding the time elapsed since. Values come from raw
 * milliseconds or HTTP headers, where Date is preferred over X-Android-Received-Millis. State is
 * static and shared.
 */
package com.yunos.tv.weexsdk;

import android.os.SystemClock;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ServerTime {

    private static long mSaveTime;
    private static long mServerTime;

    public static void updateServerTime(long serverTime) {
        if(serverTime > 0) {
            mServerTime = serverTime;
            mSaveTime = SystemClock.elapsedRealtime();
        }
    }
    
    public static long getServerTime() {
        if(mServerTime <= 0) {
            // Until a server value exists, the device clock seeds it, so the first call returns
            // roughly local time.
            updateServerTime(new Date().getTime());
        }
        // E.g. server time 1,000,000 saved at elapsed 5,000; at elapsed 8,000 this returns
        // 1,003,000.
        return mServerTime + (SystemClock.elapsedRealtime() - mSaveTime);
    }

    public static void updateServerTime(Map<String, List<String>> headers) {
        if(headers != null) {
            try {
                if(headers.containsKey("Date")) {
                    String date = headers.get("Date").get(0);
                    long time = new Date(date).getTime();
                    if(time > 0) {
                        updateServerTime(time);
                    }
                } else if(headers.containsKey("X-Android-Received-Millis")){
                    long time = Long.parseLong(headers.get("X-Android-Received-Millis").get(0));
                    if(time > 0) {
                        updateServerTime(time);
                    }
                }
            } catch (Throwable e){
                // Reached when the Date value fails to parse or is missing from its list; the
                // received-millis header is then tried, and any error there is ignored, leaving
                // the old value.
                try {
                    if(headers.containsKey("X-Android-Received-Millis")){
                        long time = Long.parseLong(headers.get("X-Android-Received-Millis").get(0));
                        if(time > 0) {
                            updateServerTime(time);
                        }
                    }
                } catch (Throwable e1){
                }
            }
        }
    }
}
