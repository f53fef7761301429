/*
 * One static reference keeps a single network alert at a time. show does nothing for a null
 * context or while the held dialog is still showing. A dialog closed by its button leaves a
 * non-showing reference, which the next show replaces. Failures while building, showing or
 * dismissing are logged, and the reference is left null.
 */
package com.youku.uikit.widget.alertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The network alert: one dialog at a time telling that the network is not there, its button
 * opening the system's network settings.
 */
public class AlertDialogHelper {
    private static final String TAG = "AlertDialogHelper";

    private static AlertDialog2 dialog;

    public static void show(final Context context) {
        if (context == null || isShowing()) {
            return;
        }
        try {
            dialog = new AlertDialog2.Builder(context)
                    .setTitle(R.string.confirm_network_title)
                    .setMessage(R.string.confirm_network_message)
                    .setPositiveButton(R.string.confirm_network_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            // NEW_TASK lets the settings screen start from a context that is not
                            // an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Logger2.w(TAG, "no network settings: " + e);
                            }
                        }
                    }).create();
            dialog.show();
        } catch (Exception e) {
            Logger2.w(TAG, "show failed: " + e);
            // Clearing the reference makes isShowing report false, so the next show tries again.
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger2.w(TAG, "dismiss failed: " + e);
            }
            dialog = null;
        }
    }
}
