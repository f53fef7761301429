package com.yunos.tv.common.utils;

import java.math.BigDecimal;

/**
 * Prices as shown: a price in cents as yuan, without trailing zeros (1990 gives "19.9", 2000
 * gives "20").
 */
public class PriceUtil {

    public static String formatPrice(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    /** A price given as text in cents; text that isn't a number stands as it is. */
    public static String formatPrice(String cents) {
        try {
            return formatPrice(Long.parseLong(cents.trim()));
        } catch (RuntimeException e) {
            return cents;
        }
    }
}
