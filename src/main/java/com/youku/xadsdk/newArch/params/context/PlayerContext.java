/*
 * Answers a condition's key from the AdConfig given through setPlayer, as the string "true" or
 * "false" of the matching flag. Until a player is set, and for any other key, the answer is null,
 * so a condition on it fails.
 */
package com.youku.xadsdk.newArch.params.context;

import com.youku.xadsdk.newArch.state.StateContext;
import com.zalmefen.ad.api.AdConfig;

/**
 * The player's state for state conditions: "fullscreen", "floatscreen" and "playing".
 */
public class PlayerContext implements StateContext {
    private AdConfig player;

    public void setPlayer(AdConfig player) {
        this.player = player;
    }

    @Override
    public String getValue(String key) {
        if (player == null) {
            return null;
        }
        switch (key) {
            case "fullscreen":
                return String.valueOf(player.isFullScreen());
            case "floatscreen":
                return String.valueOf(player.isFloatScreen());
            case "playing":
                return String.valueOf(player.isPlaying());
            default:
                return null;
        }
    }
}
