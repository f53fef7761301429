package com.yunos.tv.player.entity;


public class CommonApi {
    public static void invalid() { }
}
