/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the player types the core offers. */
package com.youku.aliplayercore;

public enum AliPlayerType {
    AliPlayerType_Core(1),
    AliPlayerType_Soft(2),
    AliPlayerType_Android(0);

    private final int type;

    AliPlayerType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
