package com.youku.tv.common;

/**
 * The screens' handler messages: the id a message is sent with, and how long it waits.
 */
public enum MessageID {
    /** Reports the items that show once a list has stood still for a moment. */
    MSG_ID_EXPOSURE_ITEMS(0x2001, 500L);

    public final int id;
    public final long delay;

    MessageID(int id, long delay) {
        this.id = id;
        this.delay = delay;
    }
}
