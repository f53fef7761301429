package com.zalmefen.ad.pojo;

/**
 * A stretch of the stream that carries an ad, start and end in milliseconds.
 */
public class Dot {
    public int STA;
    public int END;
}
