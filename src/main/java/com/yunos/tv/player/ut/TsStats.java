package com.yunos.tv.player.ut;

import java.util.HashMap;

public class TsStats {
    public void fillParams(HashMap<String,String> p0) { }
    public void reset() { }
    public String bitRate;
    public String duration;
    public String firstBackTime;
    public String firstSendTime;
    public String lastBackTime;
    public String length;
    public String traceId;
}
