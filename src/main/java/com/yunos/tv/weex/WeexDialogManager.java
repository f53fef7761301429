package com.yunos.tv.weex;

import java.util.HashMap;

/**
 * Holds the listener that receives dialog data and status changes.
 */
public class WeexDialogManager {
    /**
     * Only one listener is held, shared process-wide; assigning replaces the previous one. It is
     * null until set, so callers must check before use.
     */
    public static DialogListener callback = null;

    public interface DialogListener {

        void onDataReceived(HashMap<String, Object> map);

        void onStatusChanged(int status);
    }
}
