/*
 * Lists GET, the one request method AsyncHttpRequest takes.
 */
package com.zalmefen.ad.http.async;

public enum HttpMethod {
    GET
}
