package com.zalmefen.ad.device;

import com.zalmefen.ad.http.CommonHttpClient;
import com.zalmefen.ad.pojo.AdValue;

import java.util.List;

/**
 * Sends an ad's monitor urls (start, exposure, click, close) through the ad HTTP client, each
 * recorded with its event and the answer's request id.
 */
public class AdMonitor {

    public static void sendMonitor(List<String> urls, String event, String extra, String sessionId, AdValue adValue) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            CommonHttpClient.getInstance().get(url, event, sessionId, extra, adValue);
        }
    }

    public static void sendExposure(List<String> urls, String event, String extra, String sessionId, AdValue adValue) {
        sendMonitor(urls, event, extra, sessionId, adValue);
    }

    /** The start monitors of the ad at this index of the answer. */
    public static void sendStartMonitor(List<String> urls, String event, String extra, String sessionId, AdValue adValue, int index) {
        sendMonitor(urls, event, extra, sessionId, adValue);
    }
}
