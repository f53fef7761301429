/* Stand-in for the outside ad SDK (com.alimm.xadsdk): an ad answer, as the ad service's JSON gives
 * it (P = ad type, VAL = the ads, or BFVAL for the streaming ads of a play answer,
 * RSALL = all resource urls, VIPTIPS = the VIP tips JSON, LOC = where a floating ad shows). */
package com.alimm.xadsdk.base.model;

import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvInfo {
    private int P;
    @SerializedName(value = "VAL", alternate = {"BFVAL"})
    private List<AdvItem> VAL;
    private String RSALL;
    private String VIPTIPS;
    private FloatAdLocInfo LOC;

    public int getType() {
        return P;
    }

    public List<AdvItem> getAdvItemList() {
        return VAL;
    }

    public int getAdCount() {
        return VAL == null ? 0 : VAL.size();
    }

    public String getResUrlAll() {
        return RSALL;
    }

    public String getVipTips() {
        return VIPTIPS;
    }

    public FloatAdLocInfo getFloatAdLocInfo() {
        return LOC;
    }
}
