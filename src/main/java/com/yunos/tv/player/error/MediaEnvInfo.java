package com.yunos.tv.player.error;


public class MediaEnvInfo {
    public String getCdnIp() { return null; }
    public String getErrorBandwidth() { return null; }
    public int getErrorCode() { return 0; }
    public String getErrorIndex() { return null; }
    public String getErrorReason() { return null; }
    public String getHttpHeader() { return null; }
    public int getInfoType() { return 0; }
    public String getIp() { return null; }
    public int getRetryCount() { return 0; }
    public String getValue(String p0) { return null; }
}
