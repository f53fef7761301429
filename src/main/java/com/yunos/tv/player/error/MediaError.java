package com.yunos.tv.player.error;


public class MediaError {
    public void getCode() { }
    public String getErrorMsg() { return null; }
    public String getErrorReason() { return null; }
    public int getErrorType() { return 0; }
    public String getExtra() { return null; }
    public int getMediaType() { return 0; }
}
