package com.yunos.tv.player.tools;


public class MtopConstants {
    public static String getAcsHost() { return null; }
    public static String getMtopUrl() { return null; }
    public static String apiVersion;
    public static String appId;
    public static String appKey2;
    public static String appSecret2;
    public static String appSecret2Alt;
    public static String clientTag;
    public static String lunboAppKey;
    public static String playUrlApi;
    public static String routerUrl;
    public static String sandboxRouterUrl;
    public static String tvAppSecret;
}
