/*
 * Contract for an object that keeps one ad and its video model for a presenter of type P, with
 * clear and release to drop them.
 */
package com.youku.xadsdk.c.floatview;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.model.VideoInfo;

public interface AdDataProvider<P extends FloatPresenter> {

    void clear();

    void bindSession(VideoInfo videoInfo, @NonNull P presenter);

    AdvInfo getAdInfo();

    AdvItem getAdItem();

    VideoInfo getAdModel();

    void release();

}
