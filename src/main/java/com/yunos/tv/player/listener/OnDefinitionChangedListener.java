package com.yunos.tv.player.listener;


public interface OnDefinitionChangedListener {
    void onDefinitionChange(boolean p0, int p1);
}
