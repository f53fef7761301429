/*
 * Singleton front end that forwards GET requests to one shared AsyncHttpClient, whose user agent
 * is set once from DeviceInfo when the instance is created. The overloads that take a handler use
 * DEFAULT_TIME_OUT. The URL-only overloads pass no params and no handler and control whether
 * redirects are followed. The exposure overload passes event and session data on for tracking.
 */
package com.zalmefen.ad.http;

import com.zalmefen.ad.device.DeviceInfo;
import com.zalmefen.ad.http.async.AsyncHttpClient;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.http.async.RequestParams;
import com.zalmefen.ad.pojo.AdValue;

public class CommonHttpClient {

    /**
     * 2 * 1000, the timeout given to the two overloads that take a handler.
     */
    public static final int DEFAULT_TIME_OUT = 2* 1000;

    /**
     * Created eagerly when the class loads, so DeviceInfo.getUserAgent is read once, and only that
     * value is sent.
     */
    private static CommonHttpClient ourInstance = new CommonHttpClient();
    public static CommonHttpClient getInstance() {
        return ourInstance;
    }

    private AsyncHttpClient httpClient;

    private CommonHttpClient() {
        httpClient = new AsyncHttpClient();
        httpClient.setUserAgent(DeviceInfo.getUserAgent());
    }

    public void get(String url, RequestParams reqParams, Class tClass, ParseDataListener resHandler) {
        httpClient.get(url, DEFAULT_TIME_OUT, reqParams, resHandler);
    }

    /**
     * Fire-and-forget with redirects allowed: with no handler, the response is not delivered
     * anywhere.
     */
    public void get(String url) {
        httpClient.get(url, null, true, null);
    }

    public void get(final String url, final String event, final String sessionId, final String extra, final AdValue adValue) {
        httpClient.get(url, event, sessionId, extra, adValue);
    }

    /**
     * Same as the URL-only overload, except the caller decides whether redirects are followed.
     */
    public void get(String url, boolean can302 ) {
        httpClient.get(url, null, can302, null);
    }

    public void get(String url, RequestParams reqParams, IResponseHandler reshandler) {
        httpClient.get(url, DEFAULT_TIME_OUT, reqParams, reshandler);
    }
}
