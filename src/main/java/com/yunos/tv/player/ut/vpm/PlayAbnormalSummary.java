package com.yunos.tv.player.ut.vpm;


public class PlayAbnormalSummary {
    public String cdnType;
    public String deviceChip;
    public String isRtmpe;
    public String isVip;
    public String mediaType;
    public String playWay;
    public String psid;
    public String showId;
    public String streamType;
    public String vid;
}
