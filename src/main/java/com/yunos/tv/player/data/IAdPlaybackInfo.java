package com.yunos.tv.player.data;

import com.alibaba.fastjson.JSONObject;

/** A play item that carries an ad: the parameters of its ad request. */
public interface IAdPlaybackInfo {
    /** The parameters of the ad request for the given flag (the ad site). */
    JSONObject getAdRequestParams(int flag);
}
