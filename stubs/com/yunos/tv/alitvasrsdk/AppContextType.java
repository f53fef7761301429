/* Stand-in for the TV voice assistant (ASR) SDK's app context types: the scenes an app reports to
 * the assistant so that it interprets voice commands for them. */
package com.yunos.tv.alitvasrsdk;

public class AppContextType {
    public enum SceneType {
        ENTER_DETAIL,
        EXIT_DETAIL,
        POPUP_BUY_DIALOG_PAUSE,
        FULL_SCREEN_PLAY,
        SMALL_WINDOW_PLAY
    }
}
