/*
 * Reports readiness as the OTTPlayer singleton's definition-smooth-switch flag, nothing more.
 */
package com.yunos.tv.player.helper;

import com.yunos.tv.player.OTTPlayer;

public class PlayerStatus {

    public static boolean isPlayerReady() {
        return OTTPlayer.getInstance().isDefinitionSmoothSwitch();
    }
}
