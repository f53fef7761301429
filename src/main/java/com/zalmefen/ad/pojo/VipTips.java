package com.zalmefen.ad.pojo;

/**
 * The VIP offer shown beside a video ad: its text and the url that buying VIP opens.
 */
public class VipTips {
    public String text;
    public String url;
}
