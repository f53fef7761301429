package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.AdState;

/** Told each state of the ad player; the answer to PREPARED says whether the ad starts at once. */
public interface IAdStateChangeListener {
    boolean onAdStateChange(AdState state);
}
