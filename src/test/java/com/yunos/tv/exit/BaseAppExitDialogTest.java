/*
 * Checks that the app-exit dialog shows over a live activity, reports its exposure and click hits
 * through UTTracker, and does not show over a finishing activity. The helper sent polls
 * UTTracker.sentEvents and drains the main looper between tries, so a hit sent some time after the
 * call still counts.
 */
package com.yunos.tv.exit;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.ut.mini.UTTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseAppExitDialogTest {

    /**
     * Makes up to 200 tries, 20 ms apart (about 4 s), for a hit whose text contains value and
     * returns that text. If none appears it throws, listing every hit seen.
     */
    private static String sent(String value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Map<String, String> hit : UTTracker.sentEvents()) {
                if (hit.toString().contains(value)) {
                    return hit.toString();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("no UT hit with " + value + " in " + UTTracker.sentEvents());
    }

    @Test
    public void exitDialogReportsItsExposureAndClicksUnderItsPage() throws Exception {
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        BaseAppExitDialog dialog = new BaseAppExitDialog(home.get());
        dialog.show();
        assertTrue(dialog.isShowing());

        dialog.exposeAppExit(BaseAppExitDialog.TBS_TYPE_APPEXIT_HOME, "exp_app_exit");
        dialog.clickAppExit(BaseAppExitDialog.TBS_TYPE_APPEXIT_HOME, "exit_confirm", "clk_app_exit");
        // The message argument calls sent again, so each check searches twice. The exposure hit
        // must name the dialog's class, and the click hit must carry its control name.
        assertTrue(sent("exp_app_exit"), sent("exp_app_exit").contains("BaseAppExitDialog"));
        assertTrue(sent("clk_app_exit"), sent("clk_app_exit").contains("exit_confirm"));

        // Finishing the activity first turns the second dialog's show into a no-op, which
        // isShowing then confirms.
        home.get().finish();
        BaseAppExitDialog late = new BaseAppExitDialog(home.get());
        late.show();
        assertFalse("no dialog over a page that is leaving", late.isShowing());
    }
}
