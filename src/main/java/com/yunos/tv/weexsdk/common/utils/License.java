/*
 * Holds one global license code that starts at 0 and can be overwritten at runtime.
 */
package com.yunos.tv.weexsdk.common.utils;

public class License {
    public static final int LICENSE_DEFAULT = 0;
    public static final int LICENSE_HUASHU = 1;
    public static final int LICENSE_CIBN = 7;

    public static int license = LICENSE_DEFAULT;

}
