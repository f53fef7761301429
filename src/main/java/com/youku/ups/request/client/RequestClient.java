package com.youku.ups.request.client;

import com.youku.ups.request.model.HttpRequestData;
import com.youku.ups.request.model.RequestResult;

/**
 * Sends one request, blocking, and gives its raw result.
 */
public interface RequestClient {

    RequestResult execute(HttpRequestData requestData);
}
