package com.quavazo.data;

/**
 * Takes the app's audio-video play records (JSON) for the device's collection of what was played.
 */
public interface AvReporter {
    void send(String record, int messageType);
}
