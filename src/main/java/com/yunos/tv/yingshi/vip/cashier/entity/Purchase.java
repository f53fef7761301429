package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * Whether the user has bought a video (or package).
 */
public class Purchase implements Serializable {
    public boolean isPurchased;
}
