package com.yunos.tv.player.ut.vpm;


public class PlayerInfo {
    public int getMediaType() { return 0; }
    public String getPlayCore() { return null; }
    public String getSourceIdentity() { return null; }
    public String getVideoFormat() { return null; }
}
