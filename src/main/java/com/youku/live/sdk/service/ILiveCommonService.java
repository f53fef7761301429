package com.youku.live.sdk.service;

/** The host app's gateway, which the SDK's requests go through. */
public interface ILiveCommonService {
    /** The answer's data as JSON text; throws when the request fails. */
    String request(String api, String version, org.json.JSONObject params) throws Exception;
}
