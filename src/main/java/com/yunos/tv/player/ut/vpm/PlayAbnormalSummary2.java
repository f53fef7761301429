package com.yunos.tv.player.ut.vpm;


public class PlayAbnormalSummary2 {
    public void getDimInfo() { }
    public void getDimension() { }
    public void getValueInfo() { }
    public void getValues() { }
}
