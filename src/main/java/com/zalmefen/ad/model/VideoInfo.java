package com.zalmefen.ad.model;

import org.json.JSONObject;

/**
 * The video that ads are requested for, as the player fills it from its ad request params (each
 * field named after its param: v = vid, ti = title, vl = videoLength, ct, cs, d = dParam, s =
 * sParam, sid = sessionId, k = kParam, u = uParam, isvert = isVert, adext = adExt...) and from
 * the play service's answer (adJson: the ad JSON with its BFVAL list, bfDvdInfo, videoTypes).
 */
public class VideoInfo {
    public String vid;
    public String title;
    public String videoLength;
    public String ct;
    public String cs;
    public String dParam;
    public String paid;
    public String sParam;
    public String sessionId;
    public String reservedK;
    public String kParam;
    public String uParam;
    public String vr;
    public String isVert;
    public String reservedS;
    public String uk;
    public String vip;
    public String ptoken;
    public String stoken;
    public String atoken;
    public String clientId;
    public String vit;
    public String site;
    public String adExt;

    public JSONObject adJson;
    public JSONObject bfDvdInfo;
    public String[] videoTypes;
    public String videoFrom;
    public String belong;
    public String programId;
    public String tags;
    public String model;
    public String ccode;

    public String liveId;
    public String statusFlag;
    public String adFlag;
    public int mediaType;
    public String showId;
    public String classifyFirst;
    public String classifySecondary;
    public String uploadUser;
    public String keyword;
    public String videoGenre;
}
