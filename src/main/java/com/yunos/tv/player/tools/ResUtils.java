/*
 * Resolves resource ids through OTTPlayer's application context, so every call depends on that
 * context being available.
 */
package com.yunos.tv.player.tools;

import com.yunos.tv.player.OTTPlayer;

/**
 * The player's resources, read through the application context.
 */
public class ResUtils {
    public static int getDimensionPixelSize(int id) {
        return OTTPlayer.getInstance().getAppContext().getResources().getDimensionPixelSize(id);
    }

    public static String getString(int id) {
        return OTTPlayer.getInstance().getAppContext().getString(id);
    }
}
