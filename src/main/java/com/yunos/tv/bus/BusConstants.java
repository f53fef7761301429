package com.yunos.tv.bus;

/**
 * The kinds of messages on the message bus.
 */
public class BusConstants {

    /** The message types. */
    public static class MSG_TYPE {
        public static final String NORMAL_MSG = "normal";
    }

    /** A live room's microphone message. */
    public static final String SUB_TYPE_LIVE_MIC = "live_mic";
}
