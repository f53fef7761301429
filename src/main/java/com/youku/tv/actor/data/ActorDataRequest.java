package com.youku.tv.actor.data;

import com.youku.tv.common.api.ApiFaultConfig;
import com.yunos.tv.common.log.Logger2;

import org.json.JSONObject;

/**
 * Asks the gateway for an actor's page: the person and the modules of their programs.
 */
public class ActorDataRequest {
    public static final String API_ACTOR_PAGE = "mtop.yingshi.actor.page";
    public static final String API_VERSION = "1.0";

    /** The gateway's answer as text, or null when the request failed. */
    public static String requestPage(String personId, String channelId) {
        try {
            JSONObject params = new JSONObject().put("personId", personId).put("channelId", channelId);
            return ApiFaultConfig.request(API_ACTOR_PAGE, API_VERSION, params, "property");
        } catch (Exception e) {
            Logger2.w("ActorDataRequest", "requestPage failed: " + e);
            return null;
        }
    }
}
