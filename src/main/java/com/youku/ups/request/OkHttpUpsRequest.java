/*
 * Binds the inherited request flow to the shared OkHttpRequestClient singleton and stores the user
 * agent used for request headers.
 */
package com.youku.ups.request;

import com.youku.ups.request.client.OkHttpRequestClient;

import okhttp3.OkHttpClient;

public class OkHttpUpsRequest extends BaseUpsRequest {

    public OkHttpUpsRequest(OkHttpClient okHttpClient, int netTimeout, int socketTimeout, String userAgent) {
        this.requestClient = OkHttpRequestClient.getInstance(okHttpClient, netTimeout, socketTimeout);
        setUserAgent(userAgent);
    }

}
