package com.yunos.tv.player.top.request;


public class ComplianceAbilityRequest {
    private long timestamp;
    private String projectId;
    private String appId;
    private String dataType;
    private String params;
    public void setAppId(String p0) { this.appId = p0; }
    public void setDataType(String p0) { this.dataType = p0; }
    public void setParams(String p0) { this.params = p0; }
    public void setProjectId(String p0) { this.projectId = p0; }
    public void setTimestamp(long p0) { this.timestamp = p0; }
}
