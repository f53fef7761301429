package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/**
 * One option of a delivery method component: its id, and whether a ship date can be picked for
 * it (or is already set). Null json throws IllegalStateException.
 */
public class DeliveryOption {
    private JSONObject json;
    private DeliveryMethodComponent component;

    public DeliveryOption(JSONObject json, DeliveryMethodComponent component) {
        if (json == null) {
            throw new IllegalStateException();
        }
        this.json = json;
        this.component = component;
    }

    public String getId() {
        return json.getString("id");
    }

    public boolean isShipDateEnabled() {
        return json.getBooleanValue("shipDateEnabled");
    }

    public String getShipDate() {
        return json.getString("shipDate");
    }
}
