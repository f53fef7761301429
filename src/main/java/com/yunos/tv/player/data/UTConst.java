package com.yunos.tv.player.data;

/** Values shared by the play reports. */
public class UTConst {
    /**
     * How the last play was stopped, as the end reports tell it: 1 when the user switched to
     * another video (a "tune"), 0 when the play was quit.
     */
    public static int stopPlayType = 0;
}
