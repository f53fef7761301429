package com.youku.aliplayer.ability;

/**
 * The device's playing abilities, made once by AliPlayerFactory.
 */
public interface AliPlayerAbility {
}
