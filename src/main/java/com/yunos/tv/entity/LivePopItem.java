package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A live room's pop-up record: the room, the day it popped and its status count.
 */
public class LivePopItem implements Serializable {
    public String liveId;
    public long date;
    public int liveStatus;
}
