package com.yunos.tv.player.entity;

import com.yunos.tv.player.data.PlaybackInfo;
import java.util.List;

public class OttVideoInfo {
    public void convertUpsDefinitionToPlayInfo(PlaybackInfo p0) { }
    public void correctVidAndLanguage(PlaybackInfo p0) { }
    public String getBFAdInfo() { return null; }
    public List<Definition> getDefinitions() { return null; }
    public List getDefinitions(String p0) { return null; }
    public String getExtra() { return null; }
    public int getHeadTime() { return 0; }
    public int getPassportYksCode() { return 0; }
    public int getPreviewTime() { return 0; }
    public String getProgramId() { return null; }
    public String getPsid() { return null; }
    public String getShowId() { return null; }
    public int getTailTime() { return 0; }
    public String getUserId() { return null; }
    public String getUserInfoNote() { return null; }
    public String getVideoId() { return null; }
    public boolean isFree() { return false; }
    public boolean isPreview() { return false; }
    public boolean isVip() { return false; }
    public boolean isVipLimit() { return false; }
    public void updateDefinitionIfNeed(PlaybackInfo p0) { }
}
