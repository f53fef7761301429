package com.yunos.tv.security;

import android.content.Context;

import com.yunos.tv.config.BusinessConfig;

/**
 * The channel the app was shipped through (BusinessConfig's channel id; "" when none).
 */
public class ChannelIdResolver {

    public static String resolve(Context context) {
        String channel = BusinessConfig.getChannelId();
        return channel == null ? "" : channel;
    }
}
