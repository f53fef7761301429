package com.zalmefen.ad.pojo;

import java.util.List;

/**
 * An answer of the ad service: its request id and the ads (VAL).
 */
public class AdInfo {
    public String REQID;
    public List<AdValue> VAL;
}
