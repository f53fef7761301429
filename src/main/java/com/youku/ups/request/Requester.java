package com.youku.ups.request;

import com.youku.ups.request.model.RequestParams2;
import com.youku.ups.request.model.RequestResult;

/**
 * Makes one UPS request and gives its result, with the parsed body on success.
 */
public interface Requester {

    RequestResult request(RequestParams2 requestParams);
}
