/*
 * Hashes text (as UTF-8) or bytes with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters. Null input, or a runtime without MD5, gives null.
 */
package com.yunos.tv.weexsdk.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, used as cache keys.
 */
public class DigestUtils {

    public static String md5ToHex(String text) {
        // UTF-8 is fixed, so the same text gives the same key whatever the platform's default
        // charset.
        return text == null ? null : md5ToHex(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String md5ToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask undoes sign extension. Byte 0xA5 is -91, so >> 4 gives 0xFFFFFFFA, and
                // & 0xf leaves 0xa. With the low nibble 5, it is written as "a5".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
