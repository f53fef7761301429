package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.AdState;

public interface IAdStateChangeListener {
    void onAdStateChange(AdState p0);
}
