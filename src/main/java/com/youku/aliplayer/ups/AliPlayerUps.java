package com.youku.aliplayer.ups;

/**
 * The play-info service as made by AliPlayerFactory.
 */
public interface AliPlayerUps {
}
