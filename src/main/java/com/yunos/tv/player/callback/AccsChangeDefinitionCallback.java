package com.yunos.tv.player.callback;


public interface AccsChangeDefinitionCallback {
    void accsChangeDefinition(int p0);
}
