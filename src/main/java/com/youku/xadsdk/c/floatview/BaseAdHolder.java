/*
 * Base holder for one ad's info, its chosen item and the video model, which presenters and views
 * read through the getters.
 */
package com.youku.xadsdk.c.floatview;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.model.VideoInfo;

/**
 * 包含、维护一个广告对象
 */
public abstract class BaseAdHolder {
    protected AdContext context;
    protected AdvInfo adInfo;
    protected AdvItem adItem;
    protected VideoInfo adModel;

    public BaseAdHolder(@NonNull AdContext context) {
        this.context = context;
    }

    public AdvInfo getAdInfo() {
        return adInfo;
    }

    public AdvItem getAdItem() {
        return adItem;
    }

    public VideoInfo getAdModel() { return adModel; }

    public void release() {
        clear();
    }

    /**
     * Only the ad info and item are dropped; the video model stays until it is replaced.
     */
    public void clear() {
        adInfo = null;
        adItem = null;
    }

}
