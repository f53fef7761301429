/*
 * Sorts remote key codes by comparing them with KeyEvent constants: the four DPAD arrows count as
 * direction keys, and DPAD center, Enter and numpad Enter count as confirm keys.
 */
package com.youku.raptor.framework.keys;

import android.view.KeyEvent;

/** Kinds of the remote's keys. */
public class KeyCodeUtil {

    public static boolean isDirectionKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }
}
