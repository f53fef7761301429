package com.yunos.tv.weex.component.utils;

/**
 * Base64 (RFC 4648, with padding, no line breaks).
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
