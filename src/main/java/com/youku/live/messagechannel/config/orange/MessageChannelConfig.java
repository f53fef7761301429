package com.youku.live.messagechannel.config.orange;

/**
 * The message channel's remote config (orange namespace android_youku_messagechannel): the switch
 * of its event tracking, "0" for on.
 */
public class MessageChannelConfig {
    public static final String KEY = "close_track";
    public static final String DEFAULT_VALUE = "0";
}
