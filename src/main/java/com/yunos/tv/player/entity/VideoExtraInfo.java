package com.yunos.tv.player.entity;

import com.google.gson.Gson;
import com.youku.ups.data.ExtraInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What the play service answered besides the streams: the ads (an AdvInfo JSON whose BFVAL list
 * holds the flow ads woven into the stream, each starting at STA and lasting AL), the dvd info that goes with them,
 * whether the video can be played and whether the member may not share it.
 */
public class VideoExtraInfo {
    private String adJSONStr;
    private ExtraInfo bfDvdInfo;
    private boolean canPlay;
    private boolean vipShareLimited;

    public void setAdJSONStr(String adJSONStr) {
        this.adJSONStr = adJSONStr;
    }

    /** The ads as JSON, or null when there are none or they can't be read. */
    public JSONObject getAdJSONObject() {
        if (adJSONStr == null || adJSONStr.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(adJSONStr);
        } catch (Exception e) {
            return null;
        }
    }

    public void setBfDvdInfo(ExtraInfo bfDvdInfo) {
        this.bfDvdInfo = bfDvdInfo;
    }

    /** The dvd info of the answer that carried the ads, as JSON, or null. */
    public JSONObject getBfDVDInfo() {
        if (bfDvdInfo == null) {
            return null;
        }
        try {
            return new JSONObject(new Gson().toJson(bfDvdInfo));
        } catch (Exception e) {
            return null;
        }
    }

    /** The flow ads of the answer's ads, in their order there; null without ads. */
    public ArrayList<BaricFlowAdInfo> getBaricFlowAdInfos() {
        JSONObject ads = getAdJSONObject();
        JSONArray items = ads == null ? null : ads.optJSONArray("BFVAL");
        if (items == null) {
            return null;
        }
        ArrayList<BaricFlowAdInfo> result = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                BaricFlowAdInfo info = new BaricFlowAdInfo();
                info.STA = item.optInt("STA");
                info.AL = item.optInt("AL");
                result.add(info);
            }
        }
        return result;
    }

    /** The flow ads ordered by their start; null without ads. */
    public List<BaricFlowAdInfo> getSimpleSortedBFAdInfo() {
        ArrayList<BaricFlowAdInfo> infos = getBaricFlowAdInfos();
        if (infos != null) {
            Collections.sort(infos, new Comparator<BaricFlowAdInfo>() {
                @Override
                public int compare(BaricFlowAdInfo a, BaricFlowAdInfo b) {
                    return a.STA < b.STA ? -1 : (a.STA == b.STA ? 0 : 1);
                }
            });
        }
        return infos;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isVipShareLimited() {
        return vipShareLimited;
    }

    public void setVipShareLimited(boolean vipShareLimited) {
        this.vipShareLimited = vipShareLimited;
    }
}
