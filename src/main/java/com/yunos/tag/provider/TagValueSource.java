package com.yunos.tag.provider;

/**
 * Gives this device's value of a tag (e.g. "uuid", "mac"), or null when it has none.
 */
public interface TagValueSource {
    String getTagValue(String tag, String defValue);
}
