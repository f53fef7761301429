/* Stand-in for the orange SDK's digest helper: a(text) is the MD5 of the text in hex. */
package com.taobao.orange.log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class c {

    public static String a(String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
