package com.yunos.tv.player.data;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

/**
 * The ad answers kept on the device: none are kept, so a request goes on to the ad SDK
 * (AdRepositoryData keeps answers in memory itself).
 */
public class AdLocalData implements IAdData<JSONObject> {

    private static final AdLocalData INSTANCE = new AdLocalData();

    public static AdLocalData getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<? extends AdResult> getAdInfo(IVideoDataParams<JSONObject> params) {
        return Observable.empty();
    }

    @Override
    public void saveAdInfo(IVideoDataParams params, AdResult adResult) {
    }

    @Override
    public void invalid(IVideoDataParams params) {
    }
}
