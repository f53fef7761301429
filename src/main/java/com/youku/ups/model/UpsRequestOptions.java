package com.youku.ups.model;

import com.youku.ups.UpsResponse;
import com.youku.ups.common.ErrorCodeType;

/**
 * Receives the outcome of one UPS request, on a pool thread. response is given with an error only
 * when the UPS answered with an error of its own.
 */
public interface UpsRequestOptions {

    void onSuccess(UpsResponse response);

    void onError(ErrorCodeType errorType, int errorCode, String errorMsg, UpsResponse response);
}
