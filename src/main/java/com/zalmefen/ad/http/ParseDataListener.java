package com.zalmefen.ad.http;

import com.zalmefen.ad.http.async.IResponseHandler;

/**
 * A response handler that parses the body itself.
 */
public interface ParseDataListener extends IResponseHandler {
}
