package com.yunos.tv.player.top;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.aliplayer.model.ad.AdUrlItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one ad site (pre-roll 7, mid-roll 8) as the player plays them: the ad answer, its
 * ads in order and the media list that is merged into one play url.
 */
public class AdInfoSource {
    protected AdvInfo advInfo;
    private String sourceUrl;

    public AdInfoSource(AdvInfo advInfo) {
        this.advInfo = advInfo;
    }

    public AdvInfo getAdvInfo() {
        return advInfo;
    }

    public ArrayList<AdvItem> getAdvItems() {
        List<AdvItem> items = advInfo == null ? null : advInfo.getAdvItemList();
        return items == null ? new ArrayList<AdvItem>() : new ArrayList<AdvItem>(items);
    }

    public int getAdCount() {
        return getAdvItems().size();
    }

    /** The ads to merge into one url: each ad's url, resource id and length in ms. */
    public ArrayList<AdUrlItem> getMediaList() {
        ArrayList<AdUrlItem> list = new ArrayList<>();
        for (AdvItem item : getAdvItems()) {
            list.add(new AdUrlItem(item.getResUrl(), item.getResId(), item.getDuration() * 1000L, item.getVideoId()));
        }
        return list;
    }

    public List<AdUrlItem> getAdUrlList() {
        return getMediaList();
    }

    /** All the ads' urls in one, as the ad answer gives them. */
    public String getRsAll() {
        return advInfo == null ? null : advInfo.getResUrlAll();
    }

    public String getResUrls() {
        return getRsAll();
    }

    /** Whether the answer carries VIP tips: the member's rights limit these ads. */
    public boolean getVipLimitInfo() {
        return advInfo != null && advInfo.getVipTips() != null && !advInfo.getVipTips().isEmpty();
    }

    /** A skippable (true view) ad: no field of the ad answer marks one. */
    public boolean isTrueViewYkAd() {
        return false;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
