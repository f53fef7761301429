package com.yunos.tv.player.entity;

import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.PlaybackInfo;
import java.util.Map;

public class TaotvVideoInfo extends OttVideoInfo {
    private MTopTaoTvInfo extra;
    private Map<String,LanguageInfo> urlMap;
    private String psid;
    private boolean preview;
    private String pauseParams;
    public void getTailTime() { }
    public String getUserId() { return null; }
    public boolean isVip() { return false; }
    public void setExtra(MTopTaoTvInfo p0) { this.extra = p0; }
    public void setPauseParams(String p0) { this.pauseParams = p0; }
    public void setPreview(boolean p0) { this.preview = p0; }
    public void setPsid(String p0) { this.psid = p0; }
    public void setUrlMap(Map<String,LanguageInfo> p0) { this.urlMap = p0; }
    public void updateDefinitionIfNeed(PlaybackInfo p0) { }
}
