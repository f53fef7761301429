package com.youku.ups.data;

import java.util.List;
import java.util.Map;

/**
 * The video's header in a UPS answer: its id, length in seconds, types, tags, content type,
 * stream and drm type, and the stream types of each language.
 */
public class StreamList {

    public String vid;
    public float duration;
    public List<String> types;
    public String ctype;
    public List<String> tags;
    public String streamType;
    public String drmType;
    /** The stream types that the video has in each language. */
    public Map<String, List<String>> streamTypes;

    public List<String> getStreamTypes(String language) {
        return streamTypes == null ? null : streamTypes.get(language);
    }
}
