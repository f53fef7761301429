package com.yunos.tv.player.ut.vpm;


public class ErrorInfo {
    public int getErrorCode() { return 0; }
    public String getErrorDescription() { return null; }
    public int getErrorSubCode() { return 0; }
}
