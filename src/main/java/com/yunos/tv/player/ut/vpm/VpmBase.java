package com.yunos.tv.player.ut.vpm;


public class VpmBase {
    public int getImDuration() { return 0; }
    public String getImInterval() { return null; }
}
