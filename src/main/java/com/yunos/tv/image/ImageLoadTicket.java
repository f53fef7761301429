package com.yunos.tv.image;

/**
 * A started image request: cancel stops it (its listener hears nothing more), refresh loads it
 * again, release lets go of its target and listeners.
 */
public interface ImageLoadTicket {

    ImageLoadTicket cancel();

    void refresh();

    void release();
}
