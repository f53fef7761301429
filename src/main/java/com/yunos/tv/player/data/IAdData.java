package com.yunos.tv.player.data;

import com.alibaba.fastjson.JSONObject;

public interface IAdData<T> {
    public static class AdError {

    }
    public static class AdResult<T> {

    }
    String getAdInfo(IVideoDataParams<JSONObject> p0);
    void invalid(IVideoDataParams p0);
    void saveAdInfo(IVideoDataParams p0, AdResult p1);
}
