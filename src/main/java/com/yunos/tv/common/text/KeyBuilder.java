/*
 * Accumulates text in one private StringBuilder: every append overload writes into it and returns
 * this, so calls chain, and toString reads the text out. obtain and create each return a new
 * instance; nothing is pooled or shared between callers.
 */
package com.yunos.tv.common.text;

/**
 * Builds keys and log lines by appending: KeyBuilder.obtain().append(a).append(b).toString().
 */
public class KeyBuilder {
    private final StringBuilder builder = new StringBuilder();

    public static KeyBuilder obtain() {
        return new KeyBuilder();
    }

    public static KeyBuilder create() {
        return new KeyBuilder();
    }

    public KeyBuilder append(String s) {
        builder.append(s);
        return this;
    }

    public KeyBuilder append(Object o) {
        builder.append(o);
        return this;
    }

    public KeyBuilder append(long l) {
        builder.append(l);
        return this;
    }

    public KeyBuilder append(double d) {
        builder.append(d);
        return this;
    }

    public KeyBuilder append(boolean b) {
        builder.append(b);
        return this;
    }

    public KeyBuilder append(char c) {
        builder.append(c);
        return this;
    }

    /**
     * setLength(0) empties the builder so the same instance can build another key; a length past
     * the current one pads with null characters, as StringBuilder does.
     */
    public void setLength(int length) {
        builder.setLength(length);
    }

    public int length() {
        return builder.length();
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
