/* Stand-in for the outside ad SDK (com.alimm.xadsdk): an HTTP request that the SDK hands to the
 * app's AdNetAdapter. */
package com.alimm.xadsdk.base.net;

import java.util.Map;

public class AdNetRequest {
    private final String url;
    private final String method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final String body;

    public AdNetRequest(String url, String method, Map<String, String> params, Map<String, String> headers, String body) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public String getCharset() {
        return "UTF-8";
    }

    public int getConnectTimeout() {
        return 5000;
    }

    public int getReadTimeout() {
        return 5000;
    }
}
