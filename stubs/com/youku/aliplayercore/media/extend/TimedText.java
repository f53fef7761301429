/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): a subtitle line the core reports. */
package com.youku.aliplayercore.media.extend;

public class TimedText {

    private final String text;

    public TimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
