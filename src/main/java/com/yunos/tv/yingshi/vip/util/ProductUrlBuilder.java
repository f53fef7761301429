/*
 * Appends key=value pairs to a URL's query string, picking the first separator from what the URL
 * already holds.
 */
package com.yunos.tv.yingshi.vip.util;

import android.net.Uri;

import java.util.Map;

/**
 * The buy page's URL with the product's params added to its query (values URL-encoded; null
 * values left out).
 */
public class ProductUrlBuilder {

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        // A URL already ending in ? or & needs no separator, so the first pair goes on directly:
        // "a?" plus {x:1} gives "a?x=1".
        if (url.endsWith("?") || url.endsWith("&")) {
            separator = 0;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() == null || param.getValue() == null) {
                continue;
            }
            if (separator != 0) {
                builder.append(separator);
            }
            builder.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
            // Every later pair is joined with &.
            separator = '&';
        }
        return builder.toString();
    }
}
