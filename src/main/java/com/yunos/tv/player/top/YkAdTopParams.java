package com.yunos.tv.player.top;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.ups.UpsResponse;

/**
 * The parameters of an ad request for a video (site, ad type p, the device "de", the video and
 * the user), as a JSON object. update() takes what the play service answered for the video.
 */
public class YkAdTopParams {

    /** Builds the parameters key by key. */
    public static class ParamsBuilder {
        private final JSONObject json;

        public ParamsBuilder() {
            json = new JSONObject();
        }

        /** Starts from the given JSON text (an empty object when it can't be read). */
        public ParamsBuilder(String jsonText) {
            JSONObject parsed = null;
            try {
                parsed = JSON.parseObject(jsonText);
            } catch (Exception e) {
                parsed = null;
            }
            json = parsed == null ? new JSONObject() : parsed;
        }

        public ParamsBuilder put(String key, String value) {
            json.put(key, value);
            return this;
        }

        public ParamsBuilder put(String key, int value) {
            json.put(key, value);
            return this;
        }

        public ParamsBuilder put(String key, JSONObject value) {
            json.put(key, value);
            return this;
        }

        public ParamsBuilder put(String key, ParamsBuilder value) {
            json.put(key, value == null ? null : value.getJson());
            return this;
        }

        public JSONObject getJson() {
            return json;
        }

        public YkAdTopParams toParams() {
            return new YkAdTopParams(json);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }

    private final JSONObject params;

    public YkAdTopParams(JSONObject params) {
        this.params = params;
    }

    public JSONObject getJSONObject() {
        return params;
    }

    /**
     * Adds the video and the user: the play service's show, membership, pay and length when it
     * answered, the program and definition, whether the device takes fu ads, and the user's
     * tokens and client id when given.
     */
    public void update(UpsResponse response, boolean fuEnabled, String programId, String definition,
                       String pToken, String sToken, String aToken, String clientId) {
        if (params == null) {
            return;
        }
        if (response != null) {
            if (response.getPlayInfo() != null) {
                params.put("s", response.getPlayInfo().getShowId());
                params.put("paid", response.getPlayInfo().getPay() == 0 ? 0 : 1);
            }
            if (response.getSecurity() != null) {
                params.put("vip", response.getSecurity().isVip() ? 1 : 0);
                params.put("u", response.getSecurity().getUid());
            }
            if (response.getHeader() != null) {
                params.put("vl", (int) response.getHeader().duration);
            }
        }
        params.put("fu", fuEnabled ? 1 : 0);
        params.put("v", programId);
        params.put("dq", definition);
        putIfSet("ptoken", pToken);
        putIfSet("stoken", sToken);
        putIfSet("atoken", aToken);
        putIfSet("client_id", clientId);
    }

    private void putIfSet(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(params);
    }
}
