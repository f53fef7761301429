package com.yunos.tv.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The device's serial number as the services take it: the hex SHA-256 digest of the device's
 * uuid, cut to the length asked, in upper or lower case.
 */
public class SnGenerator {

    public static String generate(String uuid, int length, Boolean upperCase) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(uuid).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        String sn = sb.substring(0, Math.min(Math.max(length, 0), sb.length()));
        return Boolean.TRUE.equals(upperCase) ? sn.toUpperCase(Locale.US) : sn;
    }
}
