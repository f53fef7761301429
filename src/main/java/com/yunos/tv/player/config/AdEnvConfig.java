package com.yunos.tv.player.config;


public class AdEnvConfig {
    public static String stAdEnv;
}
