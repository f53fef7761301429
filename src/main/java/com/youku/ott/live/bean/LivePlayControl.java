package com.youku.ott.live.bean;

import org.json.JSONArray;

import java.util.List;

/**
 * The play control of a live (mtop.youku.live.com.livePlayControlV2): its status, whether it is
 * paid and whether the user paid, its qualities with their URLs and the default one (dq), the
 * stream's DRM key (Base64), the live's start and end times, the ad (Base64) and the pay scenes
 * of the answer.
 */
public class LivePlayControl {
    public String liveId;
    public String sceneId;
    public int liveStatus;
    public boolean paid;
    public boolean userPaid;
    public int dq;
    public List<Quality> qualities;
    public String drmKey;
    public String adInfo;
    public long startTime;
    public long endTime;
    public transient JSONArray mPayScenes;
}
