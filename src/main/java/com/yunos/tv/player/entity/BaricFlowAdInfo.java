package com.yunos.tv.player.entity;

import java.io.Serializable;

/**
 * One ad woven into the stream of a video: it starts at STA and lasts AL, both in the stream's
 * milliseconds. A list of them is ordered by STA.
 */
public class BaricFlowAdInfo implements Serializable {
    public int STA;
    public int AL;
}
