package com.yunos.tv.yingshi.vip.util.codec;

import android.util.Base64;

/**
 * Links carried inside other links: Base64 without line breaks.
 */
public class CryptoUtils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
