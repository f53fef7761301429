package com.yunos.tv.player.top;


public class TopTimeClient {
    public static int getServerTime() { return 0; }
}
