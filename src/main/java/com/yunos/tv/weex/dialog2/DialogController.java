/*
 * Base controller for a dialog, whose lifecycle, size, key and event hooks are empty for
 * subclasses to override. isShowing and dismiss act on the Dialog passed to setDialog; until one
 * is set, isShowing returns false and dismiss does nothing.
 */
package com.yunos.tv.weex.dialog2;

import android.app.Dialog;
import android.view.KeyEvent;

public class DialogController {
    protected Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onInit() {

    }

    public void onSizeChanged(int width, int height) {

    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public void onEvent(int what, int arg1,Object obj) {

    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
