/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): a parameter value read from the core, by its key (the KEY_PARAMETER_* values). */
package com.youku.aliplayercore.model;

import com.youku.aliplayercore.AliPlayer2;

public class OutputParameterParcel {

    private final int key;
    private final String value;

    public OutputParameterParcel(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private int intValue(int forKey) {
        try {
            return key == forKey && value != null ? Integer.parseInt(value.trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String stringValue(int forKey) {
        return key == forKey ? value : null;
    }

    public int getDecoderType() {
        return intValue(AliPlayer2.KEY_PARAMETER_DECODER_TYPE);
    }

    public int getSourceCodecType() {
        return intValue(AliPlayer2.KEY_PARAMETER_SOURCE_CODEC_TYPE);
    }

    public long getVideoCurBitrate() {
        return intValue(AliPlayer2.KEY_PARAMETER_SOURCE_BITRATE);
    }

    public String getVideoUrl() {
        return stringValue(AliPlayer2.KEY_PARAMETER_NETSOURCE_URL);
    }

    public String getUrlResponseHeader() {
        return stringValue(AliPlayer2.KEY_PARAMETER_NETSOURCE_URL_RESPHEADER);
    }

    public String getAdTimeStamps() {
        return stringValue(AliPlayer2.KEY_PARAMETER_AD_TIMESTAMPS);
    }
}
