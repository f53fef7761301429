package com.yunos.tv.image.url;

/**
 * The URL to load an image at a size. The image hosts here serve each picture at one size (the
 * loader scales it to its view), so the URL stands as given; a scheme-relative URL ("//host/...")
 * gets http.
 */
public class ImageUrlBuilder {

    public static String build(String url, int width, int height) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }

    public static String buildUrl(String url, int width, int height) {
        return build(url, width, height);
    }
}
