package com.youku.ups.data;

/**
 * The definition controller: the clarity code of the definition the UPS allows by default
 * (VideoInfoDetail maps it to the player's definition).
 */
public class CkeyInfo {

    public int clarity;
}
