package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The answer to taking a welfare: the server's message when it failed.
 */
public class VipDoGetWelfareResult implements Serializable {
    public String errorMesage;
}
