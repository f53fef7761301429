package com.yunos.tv.player.entity;

import java.util.ArrayList;

public class VideoExtraInfo {
    private String adJSONStr;
    public ArrayList<BaricFlowAdInfo> getBaricFlowAdInfos() { return null; }
    public int getSimpleSortedBFAdInfo() { return 0; }
    public boolean isCanPlay() { return false; }
    public boolean isVipShareLimited() { return vipShareLimited; }
    public void setAdJSONStr(String p0) { this.adJSONStr = p0; }
    public void setVipShareLimited(boolean p0) { this.vipShareLimited = p0; }
}
