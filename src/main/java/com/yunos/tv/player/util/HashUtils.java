package com.yunos.tv.player.util;

import java.security.MessageDigest;

public class HashUtils {

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; "" if it can't be made. */
    public static String calculateMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
