package com.youku.ups.common;

public enum CodecType {
    H263,
    H264,
    H265;

    /**
     * The codec named in a stream ("h265", "hevc", "h263"); anything else is H264.
     */
    public static CodecType of(String name) {
        if (name == null) {
            return H264;
        }
        String n = name.toLowerCase();
        if (n.contains("265") || n.contains("hevc")) {
            return H265;
        }
        return n.contains("263") ? H263 : H264;
    }
}
