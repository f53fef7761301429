package com.yunos.tv.player.ut;

import java.util.HashMap;

public class AdStats {
    public void fillAdParams(int p0, HashMap<String,String> p1) { }
    public void reset() { }
    public String adCount;
    public String adDuration;
    public String adsSus;
    public String isAd;
}
