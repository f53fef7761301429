package com.yunos.tv.player.entity;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.top.AdInfoWrapper;
import java.util.List;

public class YoukuVideoInfo extends OttVideoInfo {
    private int previewTime;
    private boolean preview;
    private List<Audiolang> audiolangs;
    private String showId;
    private PlaybackInfo playbackInfo;
    private boolean dataFromMemory;
    private String pauseParams;
    public AdInfoWrapper getAdInfo() { return null; }
    public VideoExtraInfo getVideoExtraInfo() { return videoExtraInfo; }
    public String getVideoMeta() { return null; }
    public String[] getVideoTypes() { return videoTypes; }
    public boolean isPoliticsSensitive() { return false; }
    public boolean isVip() { return false; }
    public void setAudiolangs(List<Audiolang> p0) { this.audiolangs = p0; }
    public void setDataFromMemory(boolean p0) { this.dataFromMemory = p0; }
    public void setPauseParams(String p0) { this.pauseParams = p0; }
    public void setPlaybackInfo(PlaybackInfo p0) { this.playbackInfo = p0; }
    public void setPreview(boolean p0) { this.preview = p0; }
    public void setPreviewTime(int p0) { this.previewTime = p0; }
    public void setShowId(String p0) { this.showId = p0; }
    public void setTaotvTags(Object p0) { this.taotvTags = p0; }
    public void setTaotvTags(Object p0) { this.taotvTags = p0; }
    public void setVideoExtraInfo(VideoExtraInfo p0) { this.videoExtraInfo = p0; }
    public void setVideoTypes(String[] p0) { this.videoTypes = p0; }
    public String registerNum;
}
