/* Stand-in for the phenix image loader's error of an HTTP answer other than 200. */
package com.taobao.phenix.loader.network;

public class HttpCodeResponseException extends Exception {

    private final int httpCode;

    public HttpCodeResponseException(int httpCode) {
        super("HTTP " + httpCode);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
