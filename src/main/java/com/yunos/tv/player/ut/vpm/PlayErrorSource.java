package com.yunos.tv.player.ut.vpm;


public class PlayErrorSource {
    public String getErrorCode() { return null; }
    public String getErrorDescription() { return null; }
    public String getErrorMessage() { return null; }
    public String getPlayCoreValue() { return null; }
    public String getSourceValue() { return null; }
    public String getVideoFormatValue() { return null; }
    public int getPlayerCoreValue() { return 0; }
}
