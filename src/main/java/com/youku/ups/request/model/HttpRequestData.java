package com.youku.ups.request.model;

import java.util.Map;

/**
 * One request to send: url and headers.
 */
public class HttpRequestData {

    public String url;
    public Map<String, String> headers;
}
