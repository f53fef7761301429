package com.yunos.tv.player.listener;

import java.util.HashMap;

public interface OnPlayerUTListener {
    void onPlayerEvent(int p0, HashMap<String,String> p1);
}
