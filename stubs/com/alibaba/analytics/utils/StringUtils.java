/* Stand-in for the analytics SDK's com.alibaba.analytics.utils.StringUtils. */
package com.alibaba.analytics.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
