package com.yunos.tv.common.utils;

import java.util.UUID;

/**
 * New ids.
 */
public class IdUtils {

    /** A new random id of 32 hex digits. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
