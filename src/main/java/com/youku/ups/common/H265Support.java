package com.youku.ups.common;

import com.youku.aliplayercore.codec.CodecCapability;

/**
 * Whether the device decodes H265.
 */
public class H265Support {

    public static boolean isSupported() {
        return CodecCapability.isH265Supported();
    }
}
