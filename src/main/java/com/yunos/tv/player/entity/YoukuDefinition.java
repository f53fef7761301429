package com.yunos.tv.player.entity;

/** The definition codes of Youku's requests (the "dq" of the ad requests). */
public class YoukuDefinition {
    /** The code of each definition from 0 (SD) to 4 (4K); the later ones count as 4K's. */
    private static final String[] CODES = {"flv", "flv", "mp4", "hd2", "hd2"};

    public static String getYoukuDefinition(int definition) {
        if (definition <= 0) {
            return CODES[0];
        }
        return CODES[Math.min(definition, CODES.length - 1)];
    }
}
