package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The play scene as the proxy sees it: parameters read from play URLs, whether an ad plays,
 * whether a URL may go through the proxy, and the URL checks the player makes before it plays.
 */
public class SceneUtil {

    private static final Pattern IPV4 = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");

    /**
     * The value of a URL parameter: the text after {@code key} (e.g. "psid=") up to
     * {@code indicator} (e.g. "&") or the end. The key counts only at the start of the text or
     * after '?', '&' or a space, so "vid=" isn't found in "ovid=". With removeIndicator the value
     * ends before the indicator, else it keeps it. "" when the key isn't there.
     */
    public static String findParam(String url, String key, String indicator, boolean removeIndicator) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        int from = 0;
        int start;
        while ((start = url.indexOf(key, from)) >= 0) {
            char before = start > 0 ? url.charAt(start - 1) : '&';
            if (before == '?' || before == '&' || before == ' ') {
                break;
            }
            from = start + 1;
        }
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = TextUtils.isEmpty(indicator) ? -1 : url.indexOf(indicator, start);
        if (end < 0) {
            return url.substring(start);
        }
        return url.substring(start, removeIndicator ? end : end + indicator.length());
    }

    /** Whether the play headers are those of an ad ("is_ad" is "1"). */
    public static boolean isAdPlaying(Map<String, String> headers) {
        return headers != null && "1".equals(headers.get("is_ad"));
    }

    /**
     * Whether the proxy may serve a URL: a remote http(s) stream, not a local file and not a
     * URL of a local server already.
     */
    public static boolean isRemoteCanUseShuttle(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return !TextUtils.isEmpty(host) && !"localhost".equals(host) && !host.startsWith("127.");
    }

    /** Whether the URL names its host by an IPv4 address. */
    public static boolean isUrlWithIp(String url) {
        return !TextUtils.isEmpty(url) && isUrlWithIp(Uri.parse(url));
    }

    public static boolean isUrlWithIp(Uri uri) {
        String host = uri != null ? uri.getHost() : null;
        return host != null && IPV4.matcher(host).matches();
    }

    /** Whether an IPv4 address is of a private network (10/8, 172.16/12, 192.168/16) or loopback. */
    public static boolean internalIp(String ip) {
        if (TextUtils.isEmpty(ip) || !IPV4.matcher(ip).matches()) {
            return false;
        }
        String[] parts = ip.split("\\.");
        int first = Integer.parseInt(parts[0]);
        int second = Integer.parseInt(parts[1]);
        return first == 10 || first == 127 || (first == 172 && second >= 16 && second <= 31)
                || (first == 192 && second == 168);
    }

    /** The map as a JSON object (an empty one for null). */
    public static JSONObject mapToJson(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey()), entry.getValue());
                } catch (Exception e) {
                    // A key the JSON can't hold is left out.
                }
            }
        }
        return json;
    }

    public static class UrlEncoderUtils {

        private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=";

        private static boolean isHex(char c) {
            return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
        }

        /**
         * The URL with each character that a URL may not hold (spaces, non-ASCII text, quotes,
         * braces...) percent-encoded as UTF-8; what is legal, escapes already made included,
         * stays as it is.
         */
        public static String checkUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            StringBuilder sb = new StringBuilder(url.length());
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                boolean legal = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || ALLOWED.indexOf(c) >= 0
                        || (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2)));
                if (legal) {
                    sb.append(c);
                    continue;
                }
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes(Charset.forName("UTF-8"))) {
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
                }
                i = end - 1;
            }
            return sb.toString();
        }
    }
}
