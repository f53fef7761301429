/*
 * Keeps query params in a LinkedHashMap, so toURLEncodedString emits them in insertion order as
 * UTF-8 encoded key=value pairs joined by '&'.
 */
package com.zalmefen.ad.http.async;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query params of a request, in the order given.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    /**
     * Copies the entries of the map. A null map gives empty params, and later changes to source do
     * not reach this object.
     */
    public RequestParams(Map<String, String> source) {
        if (source != null) {
            params.putAll(source);
        }
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    /** "a=1&b=x+y" for {a: 1, b: "x y"}; a null value is sent empty. */
    public String toURLEncodedString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The '&' goes only before pairs after the first, so the string has no leading or
            // trailing separator; empty params give "".
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The Java platform always supports UTF-8, so this branch is not reached in
                // practice.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
