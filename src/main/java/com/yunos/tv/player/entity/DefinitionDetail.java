package com.yunos.tv.player.entity;

import java.util.List;

public class DefinitionDetail {
    public String getBackup_url() { return null; }
    public int getBandWidth() { return bandWidth; }
    public int getDefinition() { return definition; }
    public String getDrmKey() { return drmKey; }
    public String getDrmLicenceUrl() { return drmLicenceUrl; }
    public int getDrmType() { return drmType; }
    public String getH265Backup_url() { return null; }
    public void getH265Url() { }
    public static int getLittleDefinition(List<Definition> p0, int p1) { return 0; }
    public int getMilliseconds_video() { return 0; }
    public String getUrl() { return url; }
    public int getVrMode() { return vrMode; }
    public String getWidevineDrmKey() { return widevineDrmKey; }
    public static void includeDefinition(List<Definition> p0, int p1) { }
    public boolean isUpsMaster() { return upsMaster; }
    public void setAutoHlsList(String p0) { this.autoHlsList = p0; }
    public void setBandWidth(int p0) { this.bandWidth = p0; }
    public void setDefinition(int p0) { this.definition = p0; }
    public void setDrmKey(String p0) { this.drmKey = p0; }
    public void setDrmLicenceUrl(String p0) { this.drmLicenceUrl = p0; }
    public void setDrmType(int p0) { this.drmType = p0; }
    public void setH264AutoHlsList(String p0) { this.h264AutoHlsList = p0; }
    public void setUpsMaster(boolean p0) { this.upsMaster = p0; }
    public void setVrMode(int p0) { this.vrMode = p0; }
    public void setWidevineDrmKey(String p0) { this.widevineDrmKey = p0; }
    public String autoHlsList;
    public static String comparator;
    public int definition;
    public String drmKey;
    public int drmType;
    public String h264AutoHlsList;
    public String h264StreamType;
    public String h265StreamType;
    public String height;
    public String isH265;
    public String url;
    public String widevineDrmKey;
    public String width;
}
