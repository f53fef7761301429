package com.zalmefen.ad.api;

import com.zalmefen.ad.listener.AdLoadListener;

import java.util.Map;

/**
 * Requests an ad with extra params, choosing the ad host by environment or by license.
 */
public interface AdControlListener {

    void getAdByEnv(String env, Map<String, String> extra, AdLoadListener callback);

    void getAdByLicense(Map<String, String> extra, AdLoadListener callback);
}
