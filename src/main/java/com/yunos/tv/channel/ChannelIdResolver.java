package com.yunos.tv.channel;

import android.content.Context;

import com.yunos.tv.config.BusinessConfig;

/**
 * The channel id of the device that the app runs on, which its auth codes are issued for.
 */
public class ChannelIdResolver {

    public static String resolve(Context context) {
        return BusinessConfig.getChannelId();
    }

    public static String getChannelId(Context context) {
        return resolve(context);
    }
}
