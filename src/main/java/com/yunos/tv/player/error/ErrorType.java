package com.yunos.tv.player.error;

/** The kinds of playback error that the error listeners and reports tell apart. */
public enum ErrorType {
    NETWORK_ERROR,
    SERVER_ERROR,
    DATA_ERROR,
    AUTH_ERROR,
    DNA_UPS_ERROR,
    DNA_PLAYER_ERROR,
    DNA_CUSTOM_PLAY_ERROR,
    DRM_MAKE_URL_ERROR,
    DRM_PLAY_ERROR,
    PLUGIN_ERROR,
    OTHER_ERROR;
}
