package com.taobao.wireless.trade.mbuy.sdk.co.misc;

/**
 * What a date picker lets the user pick: a day, or a day and a time.
 */
public enum DatePickerMode {
    DATE,
    DATE_AND_TIME
}
