package com.youku.ups.data;

/**
 * The network the UPS saw: area and dma codes.
 */
public class AdInfo2 {

    public String areaCode;
    public String dmaCode;
}
