/*
 * Identifies a clip by source, video id, quality and an extra parameter, with null turned into an
 * empty string. `equals` and `hashCode` use all four fields, so the key works in hash maps.
 * `toQueryString`, which the cache uses to derive file names, includes only the first three, so
 * keys that differ only in extraParam compare unequal but map to the same file names.
 */
package com.yunos.tv.player.videoclip;

import android.text.TextUtils;

import com.yunos.tv.common.text.KeyBuilder;

public class VideoClipKey {
    public static final String TS_VIDEO_CLIP_KEY = "&clip_key=";

    public String from = "";
    public String vid = "";
    public String vqt = "";
    public String extraParam = "";

    public VideoClipKey(String from, String vid, String vqt, String extraParam) {
        this.from = from == null ? "" : from;
        this.vid = vid == null ? "" : vid;
        this.vqt = vqt == null ? "" : vqt;
        this.extraParam = extraParam == null ? "" : extraParam;
    }

    /**
     * Empty fields leave only their label: from "a", vid "v1" and an empty vqt give
     * "from=a&vid=v1&vqt=".
     */
    public String toQueryString() {
        KeyBuilder keyBuilder = KeyBuilder.obtain().append("from");

        keyBuilder.append("=");
        if (!TextUtils.isEmpty(this.from)) {
            keyBuilder.append(this.from);
        }

        keyBuilder.append("&vid=");
        if (!TextUtils.isEmpty(this.vid)) {
            keyBuilder.append(this.vid);
        }

        keyBuilder.append("&vqt=");
        if (!TextUtils.isEmpty(this.vqt)) {
            keyBuilder.append(this.vqt);
        }

        return keyBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof VideoClipKey) {
            VideoClipKey key = (VideoClipKey) o;
            if (TextUtils.equals(key.from, this.from) && TextUtils.equals(key.vid, this.vid) && TextUtils.equals(key.vqt, this.vqt) && TextUtils.equals(key.extraParam, this.extraParam)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hashes the same four fields that equals compares, so equal keys always land in the same map
     * bucket.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{from, vid, vqt, extraParam});
    }
}
