/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the add-to-cart interaction of an ad: its
 * banner image (url, size, rst = "img" for an image) and the goods it sells. */
package com.alimm.xadsdk.base.model.detail;

public class TradeInfo {
    private String url;
    private int width;
    private int height;
    private String rst;
    private String landingUrl;
    private GoodsInfo goods;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getRst() {
        return rst;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public GoodsInfo getGoodsInfo() {
        return goods;
    }
}
