package com.yunos.tv.player.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.top.MTopRequestParams;

import java.net.URLEncoder;

/** A request to a player mtop API whose data is given ready as JSON text (the play URL API). */
public class MediaMTopParams extends MTopRequestParams {
    private final String data;
    /** The program and token of the request, for the TOP router that third-party players use. */
    public String mVideoId;
    public String mToken;

    public MediaMTopParams(String host, String version, String api, String httpDns, String httpsDns, String data,
            String clientTag, String imei, String imsi, String deviceId) {
        super(api, version, null, deviceId, null);
        this.data = data;
        initParams(host, httpDns, httpsDns, clientTag, imei, imsi, true, false, true, null);
    }

    @Override
    public JSONObject buildParams() {
        return data == null ? new JSONObject() : JSON.parseObject(data);
    }

    @Override
    public String getData() {
        return data == null ? "" : data;
    }

    /** URL-encodes text as UTF-8; null when it can't be. */
    public static String encodeUrl(String input) {
        try {
            return input == null ? null : URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
