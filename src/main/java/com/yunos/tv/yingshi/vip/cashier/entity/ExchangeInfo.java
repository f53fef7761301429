package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The answer to exchanging a member card's code.
 */
public class ExchangeInfo implements Serializable {
}
