/*
 * Sends the SDK's gateway requests through BusinessMTopDao.requestJSONObject and returns the
 * answer's JSON as text, or null when that call gives no object.
 */
package com.youku.live.ailproom.adapter.common;

import com.youku.live.sdk.service.ILiveCommonService;
import com.yunos.tv.dao.BusinessMTopDao;

import org.json.JSONObject;

/** The SDK's requests through the app's gateway. */
public class LiveCommonServiceAdapter implements ILiveCommonService {
    @Override
    public String request(String api, String version, JSONObject params) throws Exception {
        JSONObject data = BusinessMTopDao.requestJSONObject(api, version, null, false, params);
        return data == null ? null : data.toString();
    }
}
