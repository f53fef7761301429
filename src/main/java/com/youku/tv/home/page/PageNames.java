/*
 * Page name strings as public static fields; they are not final, so any code may reassign them.
 */
package com.youku.tv.home.page;

public class PageNames {
    public static String pageDeskHome =  "Page_desk_home"; // 桌面页

    public static String yingshiHome =  "YingshiHome";

    public static String liveRoomWrapperActivity = "LiveRoomWrapperActivity"; //直播间页

    public static String yingshiChannel = "yingshi_channel"; //影视频道


}
