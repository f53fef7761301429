package com.yunos.tv.player.listener;

/** Told when the definition of the play has changed (or failed to). */
public interface OnDefinitionChangedListener {
    void onDefinitionChange(boolean success, int definition);
}
