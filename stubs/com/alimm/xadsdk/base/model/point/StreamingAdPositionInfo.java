/* Stand-in for the outside ad SDK (com.alimm.xadsdk): where a streaming ad sits in its video
 * (STA = the second it starts at). */
package com.alimm.xadsdk.base.model.point;

public class StreamingAdPositionInfo {
    private int STA;

    public int getStartTime() {
        return STA;
    }
}
