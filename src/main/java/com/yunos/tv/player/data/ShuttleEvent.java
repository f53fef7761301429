package com.yunos.tv.player.data;


public class ShuttleEvent {
    public static int NET_WORK_DIS;
    public static int REFRESH_PROGRAM;
    public static int USER_BUY;
    public static int USER_LOGIN;
}
