package com.yunos.tv.player.ut.vpm;


public class AbnormalReport {
    public void getDimInfo() { }
    public void getValueInfo() { }
}
