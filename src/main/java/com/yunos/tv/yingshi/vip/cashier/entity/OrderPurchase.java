package com.yunos.tv.yingshi.vip.cashier.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The state of an order as the order-status poll answers it: whether it was created (the QR code
 * was scanned) and whether it is paid (isFinish). Missing keys read as false.
 */
public class OrderPurchase implements Serializable {
    public boolean orderCreated;
    public boolean isFinish;

    public OrderPurchase(JSONObject json) {
        orderCreated = json.optBoolean("orderCreated");
        isFinish = json.optBoolean("isFinish");
    }
}
