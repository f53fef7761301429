package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A right bound to this device (hardware): its picture, whether it was received, and its attributes (e.g. receivingAccountType).
 */
public class HardwareRightInfo implements Serializable {
    public String imageUrl;
    public boolean received;
    public Map<String, String> attributes;
}
