package com.youku.tv.common.toolbar;

import com.youku.tv.common.api.ApiFaultConfig;
import com.yunos.tv.common.log.Logger2;

import org.json.JSONObject;

/** Asks the gateway for the top bar's buttons of a scope; the answer's text, or null. */
public class ToolBarInfoProvider {
    public static final String API_TOOL_BAR = "mtop.yingshi.toolbar.info";
    public static final String API_VERSION = "1.0";

    public static String requestToolBarInfo(String scope) {
        try {
            return ApiFaultConfig.request(API_TOOL_BAR, API_VERSION, new JSONObject().put("scope", scope), "property");
        } catch (Exception e) {
            Logger2.w("ToolBarInfoProvider", "requestToolBarInfo failed: " + e);
            return null;
        }
    }

    /** The top bar's buttons of a page node, the node's id as its scope. */
    public static String loadToolBarJson(int nodeId) {
        return requestToolBarInfo(String.valueOf(nodeId));
    }
}
