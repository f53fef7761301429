package com.yunos.tv.player.top;


public class AdInfoWrapper {
    public int getAdCount() { return 0; }
}
