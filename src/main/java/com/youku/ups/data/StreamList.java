package com.youku.ups.data;

import java.util.List;

/**
 * The video's header in a UPS answer: its id, length in seconds, types and content type.
 */
public class StreamList {

    public String vid;
    public float duration;
    public List<String> types;
    public String ctype;
}
