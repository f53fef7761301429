package com.youku.tv.live.entity;

/** A room state change that the room's channel sends: roomState 1 on air. */
public class ELiveInfo {
    public int roomState;
}
