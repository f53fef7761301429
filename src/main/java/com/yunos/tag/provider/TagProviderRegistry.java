package com.yunos.tag.provider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered tag value sources; a tag's value is the first non-null value a source gives.
 */
public class TagProviderRegistry {

    private static final CopyOnWriteArrayList<TagValueSource> SOURCES = new CopyOnWriteArrayList<TagValueSource>();

    public static void register(TagValueSource source) {
        if (source != null && !SOURCES.contains(source)) {
            SOURCES.add(source);
        }
    }

    public static String getTagValue(String tag, String defValue) {
        for (TagValueSource source : SOURCES) {
            String value = source.getTagValue(tag, defValue);
            if (value != null) {
                return value;
            }
        }
        return defValue;
    }
}
