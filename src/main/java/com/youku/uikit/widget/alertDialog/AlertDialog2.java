/*
 * A full-screen dialog whose content and buttons are handled by an AlertController made from the
 * dialog's own context and window. The Builder collects settings in AlertParams under a themed
 * context, create copies them into the controller, and onCreate installs the layout when the
 * dialog is first shown. Back and Escape key-ups close the dialog directly.
 */
package com.youku.uikit.widget.alertDialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.yunos.tv.yingshi.boutique.R;


public class AlertDialog2 extends Dialog implements DialogInterface {
    private AlertController mAlert;
    private final String TAG = "AlertDialog";

    protected AlertDialog2(Context context) {
        this(context, R.style.Theme_DialogAlert);
    }

    protected AlertDialog2(Context context, int theme) {
        super(context, theme);
        // getContext() here is the themed context the Dialog built, so the controller reads the
        // alert style and layout from the dialog theme.
        mAlert = new AlertController(getContext(), this, getWindow());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title and the controller's title, so the title view in the layout
        // shows the same text.
        super.setTitle(title);
        mAlert.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // installContent binds everything set through create or the setters before show, once the
        // dialog's window is created.
        mAlert.installContent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // MATCH_PARENT in both directions makes the window fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean prociessed = true;
        try{
            // Only the key-up of Back or Escape is intercepted; their key-down still goes to
            // super.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    // This calls dismiss rather than cancel, so the cancel listener set in create
                    // does not run for these keys, and the dialog closes whatever cancelable says.
                    dismiss();
                } else {
                    prociessed = super.dispatchKeyEvent(event);
                }
            } else {
                prociessed = super.dispatchKeyEvent(event);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "dispatchKeyEvent ", e);
        }
        // After an ActivityNotFoundException the flag is still true, so the event counts as
        // handled.
        return prociessed;
    }

    public static class Builder {
        private final AlertController.AlertParams params;
        private int theme = R.style.Theme_DialogAlert;

        public Builder(Context context) {
            // Wrapping the context in the alert theme makes getText and the dialog built in create
            // resolve resources under that theme.
            params = new AlertController.AlertParams(new ContextThemeWrapper(context, theme));
        }

        public Builder setTitle(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }


        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }


        public Builder setIcon(int iconId) {
            params.iconId = iconId;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            params.viewSpecified = false;
            return this;
        }

        public AlertDialog2 create() {
            AlertDialog2 dialog = null;
            dialog = new AlertDialog2(params.context, theme);
            // apply runs before the dialog is shown, so the controller only stores the values
            // until onCreate calls installContent.
            params.apply(dialog.mAlert);
            dialog.setCancelable(params.cancelable);
            // Touching outside cancels the dialog only when it is cancelable, which AlertParams
            // sets to true by default.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.cancelListener);
            if (params.keyListener != null) {
                // A key listener is set only when one was given, so a null listener does not
                // replace the dialog's current one.
                dialog.setOnKeyListener(params.keyListener);
            }
            dialog.getWindow().setWindowAnimations(R.style.DialogWindowAnim);
            return dialog;
        }
    }
}
