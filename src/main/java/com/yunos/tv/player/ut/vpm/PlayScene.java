package com.yunos.tv.player.ut.vpm;


public class PlayScene {
    public PreloadScene getPreloadScene() { return null; }
    public ShuttleScene getShuttleScene() { return null; }
    public void toMap() { }
    public String createTime;
    public String level;
    public String mediaType;
    public String mode;
    public String playCore;
    public String psid;
    public String step;
    public String type;
    public String vid;
    public String videoCode;
    public String videoFormat;
}
