package com.yunos.tv.player.top;

import com.alibaba.fastjson.JSONObject;
import com.youku.ups.UpsResponse;

public class YkAdTopParams {
    public static class ParamsBuilder {

    }
    public JSONObject getJSONObject() { return null; }
    public void update(UpsResponse p0, boolean p1, String p2, String p3, String p4, String p5, String p6, String p7) { }
}
