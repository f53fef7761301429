/*
 * Builds one network prompt on the first show and reuses it on later calls. show does nothing once
 * the activity is null or finishing. isShowing reports false and dismiss does nothing until the
 * dialog has been built.
 */
package com.youku.tv.detail.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Tells the user the network is down, with a button that opens the system's network settings.
 */
public class NetworkDialog {
    private final Activity activity;
    private AlertDialog2 dialog;

    public NetworkDialog(final Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Showing a dialog whose window belongs to a finishing activity is not allowed by the
        // platform, so the call returns early.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The builder runs once per instance. Later shows reuse the same dialog and its button
        // listener.
        if (dialog == null) {
            dialog = new AlertDialog2.Builder(activity)
                    .setTitle(R.string.confirm_network_title)
                    .setMessage(R.string.confirm_network_message)
                    .setPositiveButton(R.string.confirm_network_set, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface d, int which) {
                            // startActivity throws when no activity handles the settings action.
                            // The exception is caught, so the click then does nothing more.
                            try {
                                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            } catch (Exception e) {
                                // no settings screen on this device
                            }
                        }
                    }).create();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
