package com.yunos.tv.player.data;


public class MediaMTopParams {
    public static String encodeUrl(String p0) { return null; }
    public String mToken;
    public String mVideoId;
}
