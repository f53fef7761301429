package com.youku.tv.live.entity;

/** A room of a live group: its live, title and status (2 ended). */
public class ELiveGroupItem {
    public String liveId;
    public String title;
    public int liveStatus;
}
