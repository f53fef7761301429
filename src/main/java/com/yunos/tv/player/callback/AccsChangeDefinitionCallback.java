package com.yunos.tv.player.callback;

/** Asked to change the definition when a push command says so. */
public interface AccsChangeDefinitionCallback {
    void accsChangeDefinition(int definition);
}
