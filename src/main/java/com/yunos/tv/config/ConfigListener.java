package com.yunos.tv.config;

/**
 * Hears that the config center's values changed.
 */
public interface ConfigListener {
    void onConfigUpdated();
}
