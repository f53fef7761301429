package com.youku.tv.iot.listener;

/** Told when the account's IoT devices or their status change. */
public interface OnDeviceChangeListener {
    void onDeviceChanged();
}
