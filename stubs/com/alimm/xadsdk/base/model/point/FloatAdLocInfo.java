/* Stand-in for the outside ad SDK (com.alimm.xadsdk): where a floating ad shows in a video (the
 * seconds it starts at, and how long it stays). */
package com.alimm.xadsdk.base.model.point;

import java.util.List;

public class FloatAdLocInfo {
    private List<Integer> timeList;
    private int duration;

    public List<Integer> getTimeList() {
        return timeList;
    }

    public int getDuration() {
        return duration;
    }
}
