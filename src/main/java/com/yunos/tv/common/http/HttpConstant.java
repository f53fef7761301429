package com.yunos.tv.common.http;

/**
 * Names of HTTP.
 */
public class HttpConstant {

    /** The request methods. */
    public enum HttpMethod {
        GET,
        POST
    }
}
