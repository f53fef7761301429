package com.yunos.tv.player.top.response;


public class YoukuOttPlayserviceGetplayurlResponse {
    public String getBody() { return null; }
    public String getErrorCode() { return null; }
    public String getMsg() { return null; }
    public String getSubCode() { return null; }
    public String getSubMsg() { return null; }
    public boolean isSuccess() { return false; }
}
