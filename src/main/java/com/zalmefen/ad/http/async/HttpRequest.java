package com.zalmefen.ad.http.async;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.ServerData;

/**
 * One HTTP request: the subclass completes the url and opens the connection; the status code and
 * the body are kept for the caller. The ad service is not called: the server stand-in answers
 * from its data folder (README), and a url without an answer fails as offline.
 */
public abstract class HttpRequest {
    protected String url;
    protected RequestParams parameters;
    protected String userAgent;
    protected int timeout;
    protected boolean followRedirects = true;
    protected int statusCode;
    protected String content;

    public HttpRequest(String url) {
        this.url = url;
    }

    public abstract void execute() throws IOException;

    protected void openConnection() throws IOException {
        byte[] answer = ServerData.http(url);
        if (answer == null) {
            throw new IOException("no answer from " + url);
        }
        statusCode = 200;
        content = new String(answer, StandardCharsets.UTF_8);
    }
}
