package com.yunos.tv.player.config;

/**
 * What the host app hands to OTTPlayer's init: keys, channel codes and the switches of the
 * player's features.
 */
public class OTTPlayerConfig {
    public boolean isDebug = false;
    /** 0 online, 1 pre-release, 2 daily servers. */
    public int serverType = 0;
    public int license = 1;
    public String ccode;
    public String liveCcode;
    public String accsAppKey;
    public String appId;
    public String authCode;
    public String drmAuthCode;
    public String mtopAuthCode;
    public String pid;
    public boolean isDefinitionSmoothSwitch = false;
    public boolean isOpenP2P = false;
    public boolean isNeedWsg = true;
    public boolean isNeedConfigCenter = true;
    public boolean enableAsyncStop = false;
    public int asyncStopRetryTime = 0;
    public boolean isDisableMergeUrl = false;
    public boolean isDisableSurfaceBlack = false;
    public boolean enableTsProxy = true;
    /** How ads show: 0 the player's default, 1 with the ad UI, 2 without it. */
    public int adShowType = 0;
}
