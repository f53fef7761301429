package com.yunos.tv.player.ut.vpm;


public class DefinitionChange {
    public DefinitionChangeInfo getInfo() { return null; }
    public void getStatistics() { }
}
