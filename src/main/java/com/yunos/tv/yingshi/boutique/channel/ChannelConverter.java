package com.yunos.tv.yingshi.boutique.channel;

/**
 * The channel name that the account and analytics SDKs are given for a device's channel id: the
 * id itself, or "unknown" when the device has none.
 */
public class ChannelConverter {

    public static String convert(String channelId) {
        return channelId == null || channelId.isEmpty() ? "unknown" : channelId;
    }
}
