package com.yunos.tv.player.ut.vpm;

/** The impairment (stall) measures of a play: duration and interval in milliseconds. */
public interface VpmBase {
    double getImDuration();

    double getImInterval();
}
