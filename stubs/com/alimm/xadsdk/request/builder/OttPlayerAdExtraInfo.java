/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the video facts sent with a player ad
 * request. */
package com.alimm.xadsdk.request.builder;

public class OttPlayerAdExtraInfo {
    private String showId;
    private String videoDuration;
    private String classifyFirst;
    private String classifySecondary;
    private String uploadUser;
    private String keyword;
    private String videoTitle;
    private String paid;
    private String vr;
    private String videoGenre;
    private String from;
    private String belong;
    private String programId;
    private String tags;
    private String deviceModel;
    private String ccode;
    private String siteType;

    public OttPlayerAdExtraInfo setShowId(String showId) {
        this.showId = showId;
        return this;
    }

    public OttPlayerAdExtraInfo setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public OttPlayerAdExtraInfo setClassifyFirst(String classifyFirst) {
        this.classifyFirst = classifyFirst;
        return this;
    }

    public OttPlayerAdExtraInfo setClassifySecondary(String classifySecondary) {
        this.classifySecondary = classifySecondary;
        return this;
    }

    public OttPlayerAdExtraInfo setUploadUser(String uploadUser) {
        this.uploadUser = uploadUser;
        return this;
    }

    public OttPlayerAdExtraInfo setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public OttPlayerAdExtraInfo setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public OttPlayerAdExtraInfo setPaid(String paid) {
        this.paid = paid;
        return this;
    }

    public OttPlayerAdExtraInfo setVr(String vr) {
        this.vr = vr;
        return this;
    }

    public OttPlayerAdExtraInfo setVideoGenre(String videoGenre) {
        this.videoGenre = videoGenre;
        return this;
    }

    public OttPlayerAdExtraInfo setFrom(String from) {
        this.from = from;
        return this;
    }

    public OttPlayerAdExtraInfo setBelong(String belong) {
        this.belong = belong;
        return this;
    }

    public OttPlayerAdExtraInfo setProgramId(String programId) {
        this.programId = programId;
        return this;
    }

    public OttPlayerAdExtraInfo setTags(String tags) {
        this.tags = tags;
        return this;
    }

    public OttPlayerAdExtraInfo setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public OttPlayerAdExtraInfo setCcode(String ccode) {
        this.ccode = ccode;
        return this;
    }

    public OttPlayerAdExtraInfo setSiteType(String siteType) {
        this.siteType = siteType;
        return this;
    }
}
