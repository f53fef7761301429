/*
 * Builds and starts one AsyncHttpRequest per GET call; every request gets the user agent string
 * and header map held here. The general overloads replace a null RequestParams with an empty one,
 * then set either the redirect flag or a timeout before execute. The exposure overload first
 * records the request with ExposureTracker. It then sends the request with a handler that reports
 * the status code back to ExposureTracker, on success and on failure alike.
 */
package com.zalmefen.ad.http.async;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.zalmefen.ad.device.track.ExposureTracker;
import com.zalmefen.ad.pojo.AdValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncHttpClient {
    private static final String TAG = "AsyncHttpClient";

    /**
     * Stays empty until setUserAgent is called, so requests built before that carry an empty user
     * agent.
     */
    private String mUserAgent = "";
    /**
     * The same map instance is handed to every request, so any entry put in it applies to all of
     * them.
     */
    private Map<String, List<Object>> headers = new HashMap<String, List<Object>>();

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void get(String url, RequestParams params, boolean can302, IResponseHandler responseHandler) {
        if (params == null) {
            params = new RequestParams();
        }
        AsyncHttpRequest request = new AsyncHttpRequest(HttpMethod.GET, url, params, mUserAgent, headers, responseHandler);
        request.setCan302(can302);
        request.execute();
    }

    public void get(final String url, final String event, final String sessionId, final String extra, final AdValue adValue) {
        ExposureTracker.onExposeRequest(adValue, event, sessionId, extra);
        // This constructor takes only the URL, user agent and handler, with no params, headers
        // map, timeout or redirect flag.
        new AsyncHttpRequest(url, mUserAgent, new IResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                AdSdkLog.debug(TAG, "expose:onSuccess: statusCode = " + statusCode + ";url = " + url);
                ExposureTracker.onExposeResult(adValue, url, event, statusCode, sessionId, extra);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                AdSdkLog.debug(TAG, "expose:onFailure: statusCode = " + statusCode + ";url = " + url);
                // Identical to the success call, so the tracker can tell the two outcomes apart
                // only by statusCode.
                ExposureTracker.onExposeResult(adValue, url, event, statusCode, sessionId, extra);
            }
        }).execute();
    }

    public void get(String url, int timeOut, RequestParams params, IResponseHandler responseHandler) {
        if (params == null) {
            params = new RequestParams();
        }
        AsyncHttpRequest request = new AsyncHttpRequest(HttpMethod.GET, url, params, mUserAgent, headers, responseHandler);
        request.setTimeout(timeOut);
        request.execute();
    }
}
