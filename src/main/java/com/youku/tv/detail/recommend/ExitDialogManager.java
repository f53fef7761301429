package com.youku.tv.detail.recommend;

import android.app.Activity;
import android.content.DialogInterface;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The exit dialog of the detail page in the keep-playing mode (the device keeps playback open):
 * BACK asks whether to leave; leaving tells the callback, staying closes the dialog.
 */
public class ExitDialogManager {
    private static final ExitDialogManager sInstance = new ExitDialogManager();
    private AlertDialog2 dialog;

    public interface ExitDialogCallback {
        void onExit();
    }

    public static ExitDialogManager getInstance() {
        return sInstance;
    }

    /** Shows the dialog; false when it can't be shown (no activity, or it is going). */
    public boolean showExitDialog(RaptorContext raptorContext, Activity activity, final ExitDialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        dismiss();
        dialog = new AlertDialog2.Builder(activity)
                .setMessage(R.string.confirm_exit)
                .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismiss();
                        if (callback != null) {
                            callback.onExit();
                        }
                    }
                }).create();
        dialog.show();
        return true;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
