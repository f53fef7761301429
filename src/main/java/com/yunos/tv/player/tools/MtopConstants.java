package com.yunos.tv.player.tools;

/**
 * The player's own server values: the mtop gateway it signs requests for, the TOP router of
 * third-party players, and the identifiers these and its UT reports carry.
 */
public class MtopConstants {
    /** The version of the player's mtop APIs. */
    public static String apiVersion = "1.0";
    /** The client tag (ttid) of the player's requests. */
    public static String clientTag = "ottsdk@android";
    /** The fixed device identifiers (imei, imsi) that the player's requests are signed with. */
    public static String imei = "000000000000000";
    public static String imsi = "000000000000000";
    /** The UT app keys of the second (live) and carousel reports. */
    public static String liveAppKey = "ottsdk_live";
    public static String lunboAppKey = "ottsdk_lunbo";
    /** The mtop API that answers a TaoTV program's play URLs. */
    public static String playUrlApi = "mtop.yunos.tv.player.getplayurl";
    /** The TOP router and its sandbox, with the sandbox's app. */
    public static String routerUrl = "https://top.router.example/router/rest";
    public static String sandboxRouterUrl = "https://top.sandbox.example/router/rest";
    public static String appId = "ottsdk_sandbox";
    public static String tvAppSecret = "ottsdk_sandbox_secret";

    /** The mtop gateway's host. */
    public static String getAcsHost() {
        return "acs.youku.com";
    }

    /** The base of the gateway's API URLs: https://HOST/gw/ then API/VERSION/. */
    public static String getMtopUrl() {
        return "https://" + getAcsHost() + "/gw/";
    }
}
