package com.youku.tv.home.entity;

import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.BaseEntity;

/**
 * The masthead ad's control for one channel (tab): the channel, the least minutes between ad
 * requests, and the ad's height.
 */
public class EChannelAdControl extends BaseEntity {

    public String channelId;

    public int adReqMinInterval;

    public int adHeight;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(channelId) && adReqMinInterval > 0;
    }
}
