package com.pelronex.pcdn;

import android.net.Uri;

/**
 * Helpers for local PCDN urls.
 */
public class PcdnHelper {

    /**
     * The query the local PCDN url carries for an origin url: "origin=...&fkp=...&tid=...&rid=...",
     * values url-encoded, empty ones left out.
     */
    public static String buildPcdnUrlParams(String originUrl, String fileKeyPass, String taskId, String roomId) {
        StringBuilder sb = new StringBuilder();
        append(sb, "origin", originUrl);
        append(sb, "fkp", fileKeyPass);
        append(sb, "tid", taskId);
        append(sb, "rid", roomId);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(Uri.encode(value));
    }

    /**
     * The PCDN status of a url: 1 when the vod service serves it through a local address, 0 when
     * it plays from the origin, -1 for no url.
     */
    public static int queryPcdnStatus(String url, String originUrl, String url2) {
        if (url == null) {
            return -1;
        }
        String address = j.a("vod", originUrl != null ? originUrl : url);
        return address != null && address.startsWith("http://127.0.0.1") ? 1 : 0;
    }
}
