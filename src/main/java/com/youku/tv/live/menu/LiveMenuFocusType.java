package com.youku.tv.live.menu;

/** Where the live player's menu puts its focus when it opens: its first row, or the room list. */
public enum LiveMenuFocusType {
    FOCUS_TYPE_DEFAULT,
    FOCUS_TYPE_ROOM_SWITCH
}
