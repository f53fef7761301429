/*
 * Ties BaseUpsRequest's query building and answer parsing to an HttpURLConnection client with the
 * given timeouts and user agent.
 */
package com.youku.ups.request;

import com.youku.ups.request.client.AndroidHttpRequestClient;

/**
 * UPS requests over the platform's HttpURLConnection.
 */
public class AndroidHttpRequester extends BaseUpsRequest {

    public AndroidHttpRequester(int connectTimeout, int readTimeout, String userAgent) {
        this.requestClient = new AndroidHttpRequestClient(connectTimeout, readTimeout);
        setUserAgent(userAgent);
    }
}
