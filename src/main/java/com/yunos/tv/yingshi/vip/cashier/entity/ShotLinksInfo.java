/*
 * Pairs each long URL (url) with its short link (shortUrl) in the codes list, read through getters
 * only; the list is null when the answer has none.
 */
package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Short links of the QR codes' long URLs.
 */
public class ShotLinksInfo implements Serializable {
    private List<CodesBean> codes;

    public List<CodesBean> getCodes() {
        return codes;
    }

    public static class CodesBean implements Serializable {
        private String url;
        private String shortUrl;

        public String getUrl() {
            return url;
        }

        public String getShortUrl() {
            return shortUrl;
        }
    }
}
