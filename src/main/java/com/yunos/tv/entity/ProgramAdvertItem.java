package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * An advert placed in a program's video between two points of time (milliseconds, as text).
 */
public class ProgramAdvertItem implements Serializable {
    public String startMillisecond;
    public String endMillisecond;
}
