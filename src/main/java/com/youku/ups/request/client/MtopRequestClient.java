/*
 * Sends a UPS request through the mtop gateway as API mtop.youku.ups.get version 1.0 and maps the
 * gateway's answer onto a RequestResult. Success needs both an API success and a data object,
 * whose JSON text becomes responseBody for BaseUpsRequest's envelope parse. A network failure maps
 * to the local NETWORK code; any other failure becomes HTTP_ERROR with the gateway's ret code and
 * message joined by a colon.
 */
package com.youku.ups.request.client;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UpsLogger;
import com.youku.ups.request.model.ErrorCodes2;
import com.youku.ups.request.model.HttpRequestData;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Sends a UPS request through the mtop gateway, as API mtop.youku.ups.get 1.0 with the request's
 * three parameter groups, and gives the gateway's data (the UPS answer) as the response body.
 */
public class MtopRequestClient implements RequestClient {

    public static final String API = "mtop.youku.ups.get";
    public static final String VERSION = "1.0";

    private final Mtop mtop;
    private final String ttid;

    public MtopRequestClient(Mtop mtop, String ttid, int netTimeout, int socketTimeout) {
        this.mtop = mtop;
        this.ttid = ttid;
    }

    @Override
    public RequestResult execute(HttpRequestData requestData) {
        MtopRequest request = new MtopRequest();
        request.setApiName(API);
        request.setVersion(VERSION);
        request.setNeedEcode(false);
        // Only a RequestData carries parameters, as its paramMap; a plain HttpRequestData sends
        // none, and its url is not used.
        if (requestData instanceof RequestData) {
            request.setDataParams(((RequestData) requestData).paramMap);
        }
        MtopResponse response = mtop.a(request, ttid).b(requestData.headers).c();

        RequestResult result = new RequestResult();
        // url holds the API name, as no URL is built for this transport.
        result.url = API;
        if (response.isApiSuccess() && response.getDataJsonObject() != null) {
            result.success = true;
            result.errorCode = response.getResponseCode();
            result.responseBody = response.getDataJsonObject().toString();
        } else if (response.isNetworkError()) {
            result.errorCode = ErrorCodes2.NETWORK;
            result.errorType = ErrorCodeType.LOCAL_ERROR;
            result.errorMessage = ErrorCodes2.messageOf(result.errorCode);
        } else {
            result.errorCode = response.getResponseCode();
            result.errorType = ErrorCodeType.HTTP_ERROR;
            result.errorMessage = response.getRetCode() + ":" + response.getRetMsg();
        }
        UpsLogger.logDebug("mtop ups answer:", String.valueOf(response.getRetCode()));
        return result;
    }
}
