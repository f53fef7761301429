/*
 * Drives the network alert helper through one activity. A second show while the dialog is up must
 * reuse that dialog, its only button must dismiss it and start the wireless settings, and a back
 * key must close a freshly shown one. AlertDialogHelper keeps the showing state, which the test
 * reads through isShowing.
 */
package com.youku.uikit.widget.alertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The network alert: shown once at a time, its button opens the network settings, back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogHelperTest {

    @Test
    public void alertShowsOnceOpensSettingsAndClosesOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialogHelper.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Showing again while the first dialog is up must create no new dialog, so the latest
        // dialog stays the one captured above.
        AlertDialogHelper.show(activity);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertTrue(AlertDialogHelper.isShowing());
        assertEquals(activity.getString(R.string.confirm_network_title),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The second button is hidden, so the alert offers a single choice.
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());

        dialog.findViewById(R.id.button1).performClick();
        // The click's dismissal and activity start may be posted, so the main looper is run before
        // they are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        AlertDialogHelper.show(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(AlertDialogHelper.isShowing());
    }
}
