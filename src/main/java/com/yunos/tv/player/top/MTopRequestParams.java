package com.yunos.tv.player.top;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.OttMTopParams;
import com.yunos.tv.player.entity.TokenInfo;

/**
 * A request to one of the player's mtop APIs: the API, its version and the device, then (from
 * initParams) the gateway to send it to. The data of the request is what buildParams gives;
 * getUrl is the signed URL.
 */
public abstract class MTopRequestParams {
    public String api;
    public String version;
    public String serialNum;
    public String deviceId;
    public String appKey;
    /** The device's UUID, which requests that name the device carry in their data. */
    public String uuid = OttSystemConfig.getUUID();
    /** The gateway: a bare host or a URL ending in /gw/. */
    public String host;
    public boolean https = true;
    public boolean post = false;

    public MTopRequestParams(String api, String version, String serialNum, String deviceId, String appKey) {
        this.api = api;
        this.version = version;
        this.serialNum = serialNum;
        this.deviceId = deviceId;
        this.appKey = appKey;
    }

    /**
     * The gateway host, the play service's domains, the client tag and device identifiers, whether
     * to use HTTPS and POST, whether to sign, and the user's tokens. The signature takes the
     * player's fixed identifiers (MtopConstants) and these APIs are always signed, so only the
     * host and the two transport flags are kept.
     */
    public void initParams(String host, String httpDns, String httpsDns, String clientTag, String imei, String imsi,
            boolean https, boolean post, boolean sign, TokenInfo tokenInfo) {
        this.host = host;
        this.https = https;
        this.post = post;
    }

    /** The data of the request. */
    public abstract JSONObject buildParams();

    public String getData() {
        JSONObject data = buildParams();
        return data == null ? "" : data.toString();
    }

    /** The signed URL: gateway/API/VERSION/?params&sign=... */
    public String getUrl() throws Exception {
        String base = host == null ? "" : host;
        if (!base.startsWith("http")) {
            base = (https ? "https://" : "http://") + base + "/gw/";
        }
        String key = appKey != null ? appKey : OTTPlayer.getInstance().getAppKey();
        String query = new OttMTopParams().getHttpParams(api, version, deviceId, key,
                OTTPlayer.getInstance().getAppSecret(), getData(), System.currentTimeMillis() / 1000);
        return base + api + "/" + version + "/?" + query;
    }
}
