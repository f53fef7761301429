package com.yunos.tv.yingshi.vip.cashier.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The shop info of a video to buy: its name, price in cents and rental period, the buy page's
 * URL for the single video (single), the order's number (orderSeq) and where it was asked from.
 */
public class OrderQrcodeInfo implements Serializable {
    public String orderSeq;
    public String single;
    public String name;
    public String periodText;
    public long currentPrice;
    public int from;

    public OrderQrcodeInfo(JSONObject json) {
        orderSeq = json.optString("orderSeq", null);
        single = json.optString("single", null);
        name = json.optString("name", null);
        periodText = json.optString("periodText", null);
        currentPrice = json.optLong("currentPrice");
        from = json.optInt("from");
    }
}
