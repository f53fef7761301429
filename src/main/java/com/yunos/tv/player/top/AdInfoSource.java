package com.yunos.tv.player.top;

import java.util.ArrayList;
import java.util.List;

public class AdInfoSource {
    private String sourceUrl;
    public int getAdCount() { return 0; }
    public List<AdUrlItem> getAdUrlList() { return null; }
    public void getAdvInfo() { }
    public ArrayList<AdvItem> getAdvItems() { return null; }
    public ArrayList<com.youku.aliplayer.e.b.c> getMediaList() { return null; }
    public String getRsAll() { return null; }
    public void getVipLimitInfo() { }
    public boolean isTrueViewYkAd() { return false; }
    public void setSourceUrl(String p0) { this.sourceUrl = p0; }
}
