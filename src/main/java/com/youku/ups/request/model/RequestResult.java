package com.youku.ups.request.model;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.data.UpsResponseBody;

/**
 * The result of one UPS request: on success the raw answer, its data and the parsed body; else the
 * error's type, code and message. Costs are in ms.
 */
public class RequestResult {

    public boolean success;
    public String url;
    public int retry;
    public int errorCode;
    public ErrorCodeType errorType;
    public String errorMessage;
    public String errorDetail;
    public String httpErrorBody;
    public String responseBody;
    public String data;
    public UpsResponseBody body;
    public long netCostMs;
    public long jsonCostMs;
    public long serverCostMs;
}
