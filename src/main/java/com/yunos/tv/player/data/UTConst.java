package com.yunos.tv.player.data;


public class UTConst {
    public static String stopPlayType;
}
