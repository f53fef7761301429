package com.youku.ott.live.listener;

/** The listener of the room's camera switches that the live view takes. */
public interface SwitchSceneCallback {
}
