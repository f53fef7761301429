package com.yunos.tv.player.data;

/** Values the app sets for the player's reports. */
public class UTConst {
    /** How the current play stops: 1 when the user switches away (definition, episode), else 0. */
    public static int stopPlayType;
}
