package com.yunos.tv.player.config;

/** The environment of the ad service that the player's ad requests go to (shown in debug info). */
public class AdEnvConfig {
    public static String stAdEnv = "online";
}
