/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the summary of playing faults (stalls, decode errors) of one play. */
package com.youku.aliplayercore.vpm;

public class PlayAbnormalSummary {

    public int stallCount;
    public int decodeErrorCount;
}
