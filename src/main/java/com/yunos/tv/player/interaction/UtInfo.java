package com.yunos.tv.player.interaction;

import com.alibaba.fastjson.JSONObject;

public class UtInfo {
    public void parseFromJson(JSONObject p0) { }
}
