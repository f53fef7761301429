package com.yunos.tv.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The common code a remote-config request names its channel by: the channel id in URL-safe
 * Base64 without padding.
 */
public class AuthCodeEncoder {

    public static String encode(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(channelId.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
