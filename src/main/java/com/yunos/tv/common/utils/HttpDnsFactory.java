package com.yunos.tv.common.utils;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.c_2;
import com.yunos.tv.config.BusinessConfig;

/**
 * The HTTP DNS service of the app's account (its app key).
 */
public class HttpDnsFactory {

    public static c_2 getHttpDnsService(Context context) {
        return c_2.a(context, BusinessConfig.getAppKey());
    }
}
