package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A buy button of the detail page: what it buys (buyType, productId), its texts, prices and
 * picture.
 */
public class ChargeButton implements Serializable {
    public int buyType;
    public int imgId;
    public int vodPrice;
    public int discountPrice;
    public String productId;
    public String title;
    public String buyDesc;
    public String subTitle;
    public String scm;
}
