/*
 * Key names used to read fields of the ad site response: the API wrapper, the error wrapper,
 * result, request id, model, message and success codes.
 */
package com.zalmefen.ad.net.response;

public class ResponseKeys {
    public static String apiName = "yunos_tv_advert_site_unified_get_response";
    public static String errorResponse = "error_response";
    public static String result = "result";
    public static String requestId = "request_id";
    public static String model = "model";
    public static String msgCode = "msg_code";
    public static String msgInfo = "msg_info";
    public static String success = "success";
    public static String code = "code";
    public static String msg = "msg";

    /**
     * 错误响应的代码
     */
    public static String subCode = "sub_code";
    /**
     * 错误响应的代码描述
     */
    public static String subMsg = "sub_msg";
}
