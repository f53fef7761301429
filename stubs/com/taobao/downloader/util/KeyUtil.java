/* Stand-in for the downloader SDK's cache key of a URL: its MD5 in hex. */
package com.taobao.downloader.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class KeyUtil {

    public static String toKey(String url) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }
}
