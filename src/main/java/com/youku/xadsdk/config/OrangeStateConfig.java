package com.youku.xadsdk.config;

/**
 * One state config of the remote config: the ad type it drives, the file of it that the app ships
 * in its assets, and where a newer copy is online.
 */
public class OrangeStateConfig {
    public int type;
    public String localFile;
    public String onlineUrl;
}
