/*
 * Checks the 4K trial tip dialog's five-second countdown in Robolectric's paused looper mode,
 * where main-looper time moves only when the test calls idle or idleFor. showDialog shows the
 * dialog, sets a click listener on the trial button that counts into the clicks array, and idles
 * once so the first label is in place.
 */
package com.yunos.tv.player.try4k;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The 4K trial tip counts down five seconds on its button and then starts the trial itself. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Try4KTipDialogTest {

    /**
     * A one-element array so the anonymous listener can change the count.
     */
    private final int[] clicks = new int[1];

    private Try4KTipDialog showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Try4KTipDialog dialog = new Try4KTipDialog(activity);
        dialog.show();
        // Set after show; the dialog calls it when the countdown ends, and that is what clicks
        // counts.
        dialog.setTryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void countsDownAndStartsTheTrial() {
        Try4KTipDialog dialog = showDialog();
        TextView button = (TextView) dialog.findViewById(R.id.try_btn);
        assertEquals("4K试看剩余5秒", button.getText().toString());
        // After 2.5 s the label shows 3 seconds left: the count drops by one each second from 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("4K试看剩余3秒", button.getText().toString());
        assertEquals(0, clicks[0]);
        // Four more seconds, 6.5 in all, is past the five, so the trial starts exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void backEndsTheCountdownWithoutStartingTheTrial() {
        Try4KTipDialog dialog = showDialog();
        // Back ends the countdown; 10 s of looper time later the listener still has not run.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, clicks[0]);
    }
}
