package com.yunos.tv.player.listener;

import java.util.HashMap;

/** Receives the player's statistics events with their parameters. */
public interface OnPlayerUTListener {
    void onPlayerEvent(int eventId, HashMap<String, String> params);
}
