package com.yunos.tv.player.ut.vpm;


public class DefinitionChangeInfo {
    public void toMediaInfo() { }
    public String decodingType;
    public String definition;
    public String dims;
    public String extra;
    public String lastDefinition;
    public String mediaType;
    public String playType;
    public String playWay;
    public String playerCore;
    public String videoCode;
}
