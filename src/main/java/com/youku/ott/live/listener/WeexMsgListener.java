package com.youku.ott.live.listener;

/** The listener of the room's messages for its weex pages that the live view takes. */
public interface WeexMsgListener {
}
