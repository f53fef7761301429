package com.yunos.tv.yingshi.boutique.util;

import com.yunos.tv.yingshi.boutique.channel.ChannelConverter;

/**
 * The account that analytics reports a device under when the app has no account of its own: the
 * device's channel.
 */
public class UserAccountHelper {

    public static String fromChannelId(String channelId) {
        return ChannelConverter.convert(channelId);
    }
}
