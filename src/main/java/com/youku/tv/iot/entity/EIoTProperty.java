package com.youku.tv.iot.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One property of an IoT device (onlinestate, powerstate, status...): its value and the words
 * that describe it.
 */
public class EIoTProperty implements Serializable {

    public String name;

    public String value;

    public String describe;

    /** The words for the value, else the value itself. */
    public String getPropertyDescribe() {
        return !TextUtils.isEmpty(describe) ? describe : value;
    }
}
