package com.yunos.tv.player.ut.vpm;


public class DefinitionChangeStatistics {
    public void toStatisticsInfo() { }
    public String bufferTime;
    public String costTime;
    public String speed;
    public String values;
}
