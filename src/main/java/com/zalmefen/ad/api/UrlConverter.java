package com.zalmefen.ad.api;

/**
 * Turns a report url into the one the app's network allows (e.g. another host).
 */
public interface UrlConverter {

    String convert(String url);
}
