package com.youku.tv.home;

/**
 * The home's handler messages: the id a message is sent with, and how long it waits.
 */
public enum MessageID {
    /** Shows the home page when the masthead ad did not come in time. */
    MSG_ID_SHOW_HOME_PAGE(0x1001, 5000L);

    public final int id;
    public final long delay;

    MessageID(int id, long delay) {
        this.id = id;
        this.delay = delay;
    }
}
