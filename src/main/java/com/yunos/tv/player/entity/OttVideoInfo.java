package com.yunos.tv.player.entity;

import com.yunos.tv.player.data.PlaybackInfo;

import java.util.List;

/**
 * What the play service answered for one video: ids, the user's rights (vip, free, preview time),
 * the head and tail of the feature, the play session id (psid) and the service's own answer
 * (extra). The subclass holds the definitions by language and how the request's language and
 * definition are matched to them.
 */
public abstract class OttVideoInfo {
    protected Object extra;
    protected String psid;
    protected String programId;
    protected String showId;
    protected String videoId;
    protected String userId;
    protected boolean isVip;
    protected boolean isFree = true;
    protected boolean isPreview;
    protected int previewTime;
    protected int headTime;
    protected int tailTime;
    protected boolean isLive;
    protected boolean tokenValid = true;
    protected boolean tokenExpired;
    protected String drmToken;
    protected int orderStatus;

    public abstract List<Definition> getDefinitions();

    public abstract List<Definition> getDefinitions(String lang);

    public abstract DefinitionDetail getDefinition(String lang, int definition);

    public abstract List<Audiolang> getAudiolangs();

    public abstract List<BaricFlowAdInfo> getBFAdInfo();

    public abstract boolean isVipLimit();

    public abstract String getUserInfoNote();

    public abstract int getPassportYksCode();

    public abstract Object getOtherExtendValue(String key);

    /** Points the request at the video id and language that this answer holds. */
    public abstract void correctVidAndLanguage(PlaybackInfo playbackInfo);

    /** Moves the request's definition to one that this answer holds. */
    public abstract void updateDefinitionIfNeed(PlaybackInfo playbackInfo);

    /** Writes the definition that the service chose into the request. */
    public abstract void convertUpsDefinitionToPlayInfo(PlaybackInfo playbackInfo);

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getPsid() {
        return psid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        this.isVip = vip;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        this.isFree = free;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        this.isPreview = preview;
    }

    /** The seconds of the video that a user without the right may watch. */
    public int getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }

    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public void setLive(boolean live) {
        this.isLive = live;
    }

    public void setTokenValid(boolean tokenValid) {
        this.tokenValid = tokenValid;
    }

    public void setTokenExpired(boolean tokenExpired) {
        this.tokenExpired = tokenExpired;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
