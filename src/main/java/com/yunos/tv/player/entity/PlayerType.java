package com.yunos.tv.player.entity;

/** The decoder the user picks: automatic, the system player, the private (DNA) player or soft. */
public enum PlayerType {
    AUTO(0),
    SYSTEM(1),
    PRIVATE(2),
    SOFT(3);

    private final int mIndex;

    PlayerType(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    /** The type saved under its index; AUTO for an index out of range. */
    public static PlayerType getPlayerType(int index) {
        for (PlayerType type : values()) {
            if (type.mIndex == index) {
                return type;
            }
        }
        return AUTO;
    }
}
