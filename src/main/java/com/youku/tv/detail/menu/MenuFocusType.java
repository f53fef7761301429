package com.youku.tv.detail.menu;

/**
 * The tab of the player menu (PlayerMenuDialog) that takes focus when it opens.
 */
public enum MenuFocusType {
    FOCUS_TYPE_DEFAULT,
    FOCUS_TYPE_XUANJI,
    FOCUS_TYPE_AROUND,
    FOCUS_TYPE_HUAZHI,
    FOCUS_TYPE_HUAZHI_4K,
    FOCUS_TYPE_DOLBY,
    FOCUS_TYPE_SPEED,
    FOCUS_TYPE_LANGUAGE,
    FOCUS_TYPE_RATIO,
    FOCUS_TYPE_SEETA,
    FOCUS_TYPE_RECOMMEND_FUNCTION,
    FOCUS_TYPE_ROOM_SWITCH
}
