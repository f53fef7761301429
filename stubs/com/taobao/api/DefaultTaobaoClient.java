/* Stand-in for the Taobao Open Platform (TOP) SDK client. The TOP router can't be had: a method's
 * answer is read from the server data folder, top/<method name>.json (the simplified JSON body;
 * an "error_response" object makes it a failure). No file = the call fails as offline. The router
 * URL, keys, format and transport settings are kept but nothing is sent. */
package com.taobao.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import standin.ServerData;

public class DefaultTaobaoClient {
    private final String serverUrl;

    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret, String format,
            int connectTimeout, int readTimeout) {
        this.serverUrl = serverUrl;
    }

    public void setNeedEnableParser(boolean needEnableParser) {
    }

    public void setIgnoreSSLCheck(boolean ignoreSSLCheck) {
    }

    public void setUseSimplifyJson(boolean useSimplifyJson) {
    }

    public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request) throws ApiException {
        byte[] answer = ServerData.file("top", request.getApiMethodName() + ".json");
        if (answer == null) {
            throw new ApiException("no answer from " + serverUrl + " for " + request.getApiMethodName());
        }
        T response;
        try {
            response = request.getResponseClass().newInstance();
        } catch (Exception e) {
            throw new ApiException(e.toString());
        }
        String body = new String(answer, StandardCharsets.UTF_8);
        response.setBody(body);
        JSONObject json = JSON.parseObject(body);
        JSONObject error = json == null ? null : json.getJSONObject("error_response");
        if (error != null) {
            response.setErrorCode(error.getString("code"));
            response.setMsg(error.getString("msg"));
            response.setSubCode(error.getString("sub_code"));
            response.setSubMsg(error.getString("sub_msg"));
        }
        return response;
    }
}
