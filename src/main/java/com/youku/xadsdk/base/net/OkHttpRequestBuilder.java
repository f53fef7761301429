/*
 * Converts an ad SDK network request into an OkHttp Request. Headers are copied with the
 * User-Agent value escaped. Params go into the URL query or a form body depending on the method
 * and on whether a JSON body is present. The class holds no state; every method works only on its
 * arguments.
 */
package com.youku.xadsdk.base.net;

import android.text.TextUtils;

import com.alimm.xadsdk.base.net.AdNetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequestBuilder {

    public static Request buildRequest(AdNetRequest request) {
        Request okRequest = null;
        String method = request.getMethod();
        Map<String, String> params = request.getParams();
        String charset = request.getCharset();
        String body = request.getBody();
        // 包装Headers
        Headers headers = buildHeaders(request.getHeaders());
        // 包装请求参数
        String query = appendQuery(request.getUrl(), params, charset, method, body);
        // 包装请求方法和包体
        RequestBody requestBody = null;
        // A JSON body is sent only for non-GET methods; GET requests carry no body.
        if (!"GET".equalsIgnoreCase(method) && !TextUtils.isEmpty(body)) {
            // The request's charset is inserted into the media type; a charset of "utf-8" gives
            // "application/json; charset=utf-8".
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=" + charset), body);
        }
        // For non-GET methods without a JSON body, the body is the form-encoded params, even when
        // they are empty.
        if (!"GET".equalsIgnoreCase(method) && requestBody == null) {
            String encodeParams = encodeParams(params, charset);
            // With null or empty params, encodeParams returns "", so the request still gets a
            // body, just an empty one.
            requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset), encodeParams);
        }
        // GET receives a null body here, and every other method receives a non-null one. The tag
        // is a fresh random UUID string for each built request.
        Request.Builder builder = new Request.Builder().url(query).method(method, requestBody)
                .tag(UUID.randomUUID().toString());
        // buildHeaders returns null for a null or empty map, and in that case the builder keeps no
        // custom headers.
        if (headers != null && headers.size() > 0) {
            builder.headers(headers);
        }
        okRequest = builder.build();
        return okRequest;
    }

    /**
     * Params are added to the URL only for GET, or for POST whose body is non-null; other methods
     * leave the URL unchanged. For example, base "/ad?x=1" with {a=1} gives "/ad?x=1&a=1", and a
     * base already ending in "&" gets no second "&".
     */
    private static String appendQuery(String baseUrl, Map<String, String> extraParams, String charset, String method, String body) {
        if (!TextUtils.isEmpty(baseUrl) && extraParams != null && !extraParams.isEmpty()) {
            String encodedParams = encodeParams(extraParams, charset);
            if (!TextUtils.isEmpty(encodedParams)) {
                boolean appendQuery = "GET".equalsIgnoreCase(method)
                        || ("POST".equalsIgnoreCase(method) && body != null);
                if (appendQuery) {
                    StringBuilder sb = new StringBuilder(baseUrl);
                    if (sb.indexOf("?") == -1) {
                        sb.append('?');
                    } else {
                        if (baseUrl.charAt(baseUrl.length() - 1) != '&') {
                            sb.append('&');
                        }
                    }
                    baseUrl = sb.append(encodedParams).toString();
                }
            }
        }
        return baseUrl;
    }

    /**
     * Keys and values are URL-encoded in the given charset, and "+" is turned into "%20" only in
     * values. For example, {q="a b"} gives "q=a%20b" and a null value gives "q=". Null keys are
     * skipped, and the pairs follow the map's iteration order.
     */
    private static String encodeParams(Map<String, String> params, String charset) {
        String paramsEncoding = "";
        if (params != null && !params.isEmpty()) {
            StringBuilder encodedParams = new StringBuilder(64);
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), charset)).append("=")
                                .append(URLEncoder.encode(nullToEmpty(entry.getValue()), charset).replace("+", "%20")).append("&");
                    }
                }
                // Drops the "&" left after the last pair. If the charset is unsupported, the
                // exception is caught and whatever was encoded before it is returned.
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramsEncoding = encodedParams.toString();
        }
        return paramsEncoding;
    }

    private static String nullToEmpty(String obj) {
        return obj == null ? "" : obj;
    }

    /**
     * Entries whose name is null, empty or whitespace are skipped. The User-Agent name is matched
     * ignoring case and its value is escaped before add, which rejects control and non-ASCII
     * characters.
     */
    private static Headers buildHeaders(Map<String, String> headers) {
        Headers okheaders = null;
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder headerbuilder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry != null && isNotBlank(entry.getKey())) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    if ("User-Agent".equalsIgnoreCase(name)) {
                        value = encodeUserAgent(value);
                    }
                    headerbuilder.add(name, value);
                }
            }
            okheaders = headerbuilder.build();
        }
        return okheaders;
    }

    public static boolean isNotBlank(String cs) {
        return !isBlank(cs);
    }

    /**
     * Returns true for null, for an empty string and for all-whitespace text, so " \t" is blank
     * while " a" is not.
     */
    public static boolean isBlank(String cs) {
        if (cs != null) {
            int length = cs.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Splits on ";" and escapes each component on its own before rejoining with ";". For example,
     * in "app/1;名" the first part stays as it is and only the second is percent-encoded. Java's
     * split drops trailing empty parts, so a value ending in ";" loses that separator.
     */
    private static String encodeUserAgent(String headerNameOrValue) {
        if (!TextUtils.isEmpty(headerNameOrValue)) {
            String[] components = headerNameOrValue.split(";");
            for (int i = 0; i != components.length; i++) {
                components[i] = encodeHeaderValue(components[i]);
            }
            headerNameOrValue = TextUtils.join(";", components);
        }
        return headerNameOrValue;
    }

    /**
     * A single character at or below 31 or at or above 127 makes the whole component URL-encoded,
     * so its ordinary spaces also turn into "+".
     */
    private static String encodeHeaderValue(String headerNameOrValue) {
        if (!TextUtils.isEmpty(headerNameOrValue)) {
            final int length = headerNameOrValue.length();
            for (int i = 0; i < length; i++) {
                if ((headerNameOrValue.charAt(i) <= 31) || (headerNameOrValue.charAt(i) >= 127)) {
                    headerNameOrValue = urlEncode(headerNameOrValue);
                    break;
                }
            }
        }
        return headerNameOrValue;
    }

    /**
     * Always encodes as UTF-8, whatever charset the request uses. Null or empty input gives "",
     * and if encoding throws, the input is returned unchanged.
     */
    public static String urlEncode(String value) {
        String encode = "";
        if (value != null && !"".equals(value)) {
            encode = value;
            try {
                encode = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 防止 NullPointerException
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            return encode;
        } else {
            return encode;
        }
    }

}
