package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A purchasable item that an order is created for.
 */
public class Product implements Serializable {
    public String itemId;
    public String channel;
    public int currentPrice;
    public boolean isPay;
    public boolean renewalSupport;
}
