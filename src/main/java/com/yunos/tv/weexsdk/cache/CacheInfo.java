/*
 * Serializable record of one cached payload with its key, md5, request time and bytes.
 */
package com.yunos.tv.weexsdk.cache;

import java.io.Serializable;

public class CacheInfo implements Serializable {
    public String key;
    public String md5;
    public long requestTime;
    public byte[] data;
}
