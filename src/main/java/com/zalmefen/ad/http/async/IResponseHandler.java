package com.zalmefen.ad.http.async;

/**
 * The answer of an HTTP request: the status code with the body, or with the error.
 */
public interface IResponseHandler {

    void onSuccess(int statusCode, String content);

    void onFailure(int statusCode, String content);
}
