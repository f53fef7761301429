package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The sport match tickets of the user.
 */
public class MatchTicketResult implements Serializable {
}
