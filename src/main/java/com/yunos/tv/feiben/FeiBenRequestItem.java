package com.yunos.tv.feiben;

import android.text.TextUtils;

/**
 * One program to ask the feiben service for: its type (the program type the config names) and id.
 */
public class FeiBenRequestItem {
    public final String type;
    public final String id;

    public FeiBenRequestItem(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(id);
    }

    /** The key a program's data is kept under. */
    public static String buildKey(String type, String id) {
        return type + "_" + id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FeiBenRequestItem)) {
            return false;
        }
        FeiBenRequestItem other = (FeiBenRequestItem) o;
        return TextUtils.equals(type, other.type) && TextUtils.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return buildKey(type, id).hashCode();
    }
}
