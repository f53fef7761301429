package com.yunos.tv.common.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * The values a DRM request carries: the app's secret digested with its package (encrypt), and a
 * fresh random value (getR).
 */
public class EncryptUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(Context context, String text) throws NoSuchAlgorithmException {
        String salt = context == null ? "" : context.getPackageName();
        return hex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + text).getBytes(StandardCharsets.UTF_8)));
    }

    /** 16 random bytes as hex. */
    public static String getR() {
        byte[] r = new byte[16];
        RANDOM.nextBytes(r);
        return hex(r);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }
}
