/*
 * Drives PlayerCheckerActivity with Robolectric, moving the main looper's clock forward in whole
 * seconds so the check's countdown and delayed steps run without real waiting. One test enters
 * from the 4K entrance, lets the 20-second play pass, and answers the judge question. It then
 * checks the end page, the finish and the reported result event. The other test starts the check
 * straight from the URI and backs out of it.
 */
package com.youku.tv.playerChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ut.mini.UTTracker;
import com.yunos.tv.yingshi.boutique.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The player check plays its test video for 20 seconds, asks whether it played well, then ends on
 * its end page and reports each item's judgement.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCheckerActivityTest {

    /**
     * Advances the main looper's clock by the given number of seconds, running every task that
     * falls due in that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void checksThe4kVideoAndReportsTheJudgement() {
        // With only_4k=true the 4K entrance must show, and from_page=detail comes back in the
        // result event's from_page field.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://player_checker?only_4k=true&from_page=detail"));
        ActivityController<PlayerCheckerActivity> controller = Robolectric.buildActivity(PlayerCheckerActivity.class, intent).setup();
        PlayerCheckerActivity activity = controller.get();
        View entrance = activity.findViewById(R.id.player_checker_4k_entrance_view);
        assertEquals(View.VISIBLE, entrance.getVisibility());

        // start: the 4K item plays, counting down its 20 seconds
        entrance.findViewById(R.id.player_checker_group_first_btn).performClick();
        // One second lets the click's posted start run, so the checking view is up.
        idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_checker_checking_view).getVisibility());
        assertEquals(activity.getString(R.string.player_checker_sys_4k_h265),
                ((TextView) activity.findViewById(R.id.player_checker_checking_title)).getText().toString());

        // after the countdown the judge question shows; "plays well" ends the check
        idle(21);
        // The 1 s and 21 s idles add up to 22 s, past the 20-second countdown, so the choice view
        // is showing by now.
        PlayerCheckerChoiceView choice = (PlayerCheckerChoiceView) activity.findViewById(R.id.player_checker_choice_view);
        assertEquals(View.VISIBLE, choice.getVisibility());
        choice.findViewById(R.id.player_checker_group_first_btn).performClick();
        // The click's next step is posted, so a further second runs it before the started activity
        // is read.
        idle(1);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerCheckerEndActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // leaving the finished page reports the result
        controller.pause();
        // The loop keeps the last event whose _field_arg1 names the check result, so a later
        // report would win over an earlier one; checked_count is 1 because only the 4K item ran.
        Map<String, String> result = null;
        for (Map<String, String> hit : UTTracker.sentEvents()) {
            if ("player_checker_check_result".equals(hit.get("_field_arg1"))) {
                result = hit;
            }
        }
        assertEquals("1", result.get("sys_4k_h265"));
        assertEquals("1", result.get("checked_count"));
        assertEquals("detail", result.get("from_page"));
    }

    @Test
    public void backWhileCheckingPausesOnTheBreakQuestionAndItsFirstButtonQuits() {
        // direct_check=true starts the check at once, without an entrance click, so one idle
        // second is enough to reach the checking view.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://player_checker?direct_check=true"));
        PlayerCheckerActivity activity = Robolectric.buildActivity(PlayerCheckerActivity.class, intent).setup().get();
        idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_checker_checking_view).getVisibility());

        // BACK is passed straight to onKeyDown, which pauses the check and shows the break
        // question in the choice view.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PlayerCheckerChoiceView choice = (PlayerCheckerChoiceView) activity.findViewById(R.id.player_checker_choice_view);
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertEquals(activity.getString(R.string.player_checker_break_title),
                ((TextView) choice.findViewById(R.id.player_checker_choice_title)).getText().toString());
        // the countdown stands still while the question shows
        String remain = ((TextView) activity.findViewById(R.id.player_checker_checking_remain_time)).getText().toString();
        // The remaining time is read as text before and after three seconds; equal texts show that
        // the countdown did not tick.
        idle(3);
        assertEquals(remain, ((TextView) activity.findViewById(R.id.player_checker_checking_remain_time)).getText().toString());

        // No idle comes before the check, so the first button must finish the page within the
        // click itself.
        choice.findViewById(R.id.player_checker_group_first_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
