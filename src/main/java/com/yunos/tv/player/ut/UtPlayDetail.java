package com.yunos.tv.player.ut;


public class UtPlayDetail {
    public String bitRate;
    public String duration;
    public String firstBackTime;
    public String firstSendTime;
    public String httpErrorInfo;
    public String ip;
    public String lastBackTime;
    public String length;
    public String segmentNumber;
    public String tsUrl;
}
