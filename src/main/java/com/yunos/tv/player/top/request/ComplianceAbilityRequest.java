/*
 * Holds the five parameters of the youku.ott.alicb.facadeservice.getdata call. Each setter fills
 * one field, and getTextParams copies the fields under the API's snake_case names. The answer is
 * parsed into YoukuOttAlicbFacadeserviceGetdataResponse.
 */
package com.yunos.tv.player.top.request;

import com.taobao.api.TaobaoRequest;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;

import java.util.HashMap;
import java.util.Map;

/** The TOP request for the compliance data (e.g. the device's abilities) of an app. */
public class ComplianceAbilityRequest implements TaobaoRequest<YoukuOttAlicbFacadeserviceGetdataResponse> {
    /**
     * This is a primitive, so if it is never set it is still sent, as "0". The four string fields
     * stay null until set.
     */
    private long timestamp;
    private String appId;
    private String projectId;
    private String dataType;
    private String params;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getApiMethodName() {
        return "youku.ott.alicb.facadeservice.getdata";
    }

    @Override
    public Map<String, String> getTextParams() {
        // A new map is built on each call, so a setter called after one send takes effect on the
        // next. HashMap accepts null values, so an unset field is put in as null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", appId);
        map.put("project_id", projectId);
        map.put("data_type", dataType);
        map.put("params", params);
        // The timestamp is the only numeric field and is converted to decimal text, for example
        // 1700 becomes "1700".
        map.put("timestamp", String.valueOf(timestamp));
        return map;
    }

    @Override
    public Class<YoukuOttAlicbFacadeserviceGetdataResponse> getResponseClass() {
        // The client uses this class to parse the response.
        return YoukuOttAlicbFacadeserviceGetdataResponse.class;
    }
}
