/*
 * Exercises YingshiVideoManager outside the detail page. The first test builds a bare activity
 * holding a TVBoxVideoView and a MediaCenterView. It gives the manager a two-episode program whose
 * history points at XV2, plus a program list whose next program has XV3. It then follows three
 * plays through awaitPlaying, writing the play service's answer for each video before its play.
 * The second test calls onVideoInfoUpdated directly to count how often the trial listener hears of
 * a preview, then flips the settings the tail tip depends on, one at a time.
 */
package com.youku.tv.detail.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.ShowFullRBO;
import com.yunos.tv.entity.VideoTypeEnum;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.rate.VideoRateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The detail screen's manager plays the history's episode from where it was left, then the list's next program, and the episode the list picks from its start. */
@RunWith(RobolectricTestRunner.class)
public class YingshiVideoManagerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
    }

    @Test
    public void theHistorysEpisodeGoesOnFromItsPositionThenTheNextProgramAndAPickedEpisodeFromItsStart() throws Exception {
        PlayerTestSupport.installPlayer(data.getRoot());
        answerUps("XV2");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        TVBoxVideoView videoView = new TVBoxVideoView(activity);
        MediaCenterView centerView = new MediaCenterView(activity);
        page.addView(videoView);
        page.addView(centerView);
        activity.setContentView(page);
        final YingshiVideoManager manager = YingshiVideoManager.create(activity, videoView, centerView);

        ProgramRBO program = new ProgramRBO();
        program.programId = "1001";
        program.show = new ShowFullRBO();
        program.show.showType = 1;
        program.setVideoListGeneral(Arrays.asList(episode("XV1", 1), episode("XV2", 2)));
        // The history names the second episode, left at 120000 ms, two minutes in.
        program.lastFileId = "XV2";
        program.lastplayPosition = 120000;
        manager.setProgram(program);
        ProgramRBO next = new ProgramRBO();
        next.programId = "1002";
        next.setVideoListGeneral(Arrays.asList(episode("XV3", 1)));
        // The list puts 1002 after 1001, and playNext goes there after XV2, the last episode of
        // 1001.
        manager.setPrograms(Arrays.asList(program, next));

        // the history's episode goes on from where it was left
        manager.setSpeedLevel(1);
        manager.resumeFromHistory();
        // Surfaces are created after each play is asked for; awaitPlaying then waits for that
        // video to be playing.
        PlayerTestSupport.createSurfaces(videoView);
        awaitPlaying(manager, "XV2");
        // XV2 sits at index 1 of the episode list, the value expected here.
        assertEquals(1, manager.getProgress());
        // At least the history position, so play resumed there rather than from zero.
        assertTrue("position " + manager.getCurrentPosition(), manager.getCurrentPosition() >= 120000);

        // after the last episode the list's next program plays
        answerUps("XV3");
        manager.playNext();
        PlayerTestSupport.createSurfaces(videoView);
        awaitPlaying(manager, "XV3");

        // an episode the list picks plays from its start
        answerUps("XV1");
        manager.setProgram(program);
        // Position 0 with the flag set picks XV1. The check below 120000 shows that the history
        // position was not reused.
        manager.setPositionWithFlag(0, true);
        PlayerTestSupport.createSurfaces(videoView);
        awaitPlaying(manager, "XV1");
        assertTrue(manager.getCurrentPosition() < 120000);
    }

    /** A trial play tells the trial tip its time left once, again after the tip is reset; the tail tip needs the skip setting, a tail and a next episode. */
    @Test
    public void theTrialTipIsToldOnceAndTheTailTipNeedsATailAndANextEpisode() throws Exception {
        PlayerTestSupport.installPlayer(data.getRoot());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YingshiVideoManager manager = YingshiVideoManager.create(activity, new TVBoxVideoView(activity), new MediaCenterView(activity));

        final List<Long> told = new ArrayList<Long>();
        manager.setTrialTimeListener(told::add);
        OttVideoInfo preview = new VideoInfoDetail();
        preview.setPreview(true);
        // Info without the preview flag tells nothing. The two preview updates tell once, with
        // VideoManager.previewDuration.
        manager.onVideoInfoUpdated(new VideoInfoDetail());
        manager.onVideoInfoUpdated(preview);
        manager.onVideoInfoUpdated(preview);
        assertEquals(Arrays.asList((long) VideoManager.previewDuration), told);
        // Resetting the shown flag lets the next preview update tell again, which makes two.
        manager.setTrialTipShown(false);
        manager.onVideoInfoUpdated(preview);
        assertEquals(2, told.size());

        ProgramRBO program = new ProgramRBO();
        SequenceRBO first = episode("XV1", 1);
        SequenceRBO second = episode("XV2", 2);
        // Both entries are episodes, so XV1 has a next episode for the tail tip.
        first.videoType = second.videoType = VideoTypeEnum.EPISODE.ValueOf();
        program.setVideoListGeneral(Arrays.asList(first, second));
        manager.setProgram(program);
        manager.setSkipTail(true);
        // Skip is on and there is a next episode, but endTime is unset, so there is no tail tip
        // yet.
        assertFalse(manager.needShowTrailerTip());
        program.endTime = 540000;
        assertTrue(manager.needShowTrailerTip());
        // The remaining time reported here equals endTime, 540000 ms.
        assertEquals(540000, manager.getTrailerRemainTime());
        manager.setSpeedLevel(1);
        // Speed level 1 alone turns the tip off; level 0 restores it before the next check.
        assertFalse(manager.needShowTrailerTip());
        manager.setSpeedLevel(0);
        VideoRateUtils.setTrailerEnabled(false);
        try {
            assertFalse(manager.needShowTrailerTip());
        } finally {
            // Re-enabled in finally, so a failed assertion doesn't leave the tail feature off for
            // later tests in the run.
            VideoRateUtils.setTrailerEnabled(true);
        }
    }

    /**
     * Only videoId and sequence are set; videoType keeps its default unless the caller sets it.
     */
    private static SequenceRBO episode(String vid, int sequence) {
        SequenceRBO video = new SequenceRBO();
        video.videoId = vid;
        video.sequence = sequence;
        return video;
    }

    private void answerUps(String vid) throws Exception {
        PlayerTestSupport.answerUps(data.getRoot(), vid);
    }

    private static void awaitPlaying(YingshiVideoManager manager, String vid) throws Exception {
        // Waits up to 20 s of wall time. Each round advances the main looper by 200 ms of virtual
        // time, then sleeps 20 ms so the player's threads can run.
        long end = System.currentTimeMillis() + 20000;
        while (!(manager.isVideoPlaying() && vid.equals(manager.getCurrentVideoId())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue("state " + manager.getCurrentState() + " video " + manager.getCurrentVideoId(),
                manager.isVideoPlaying() && vid.equals(manager.getCurrentVideoId()));
    }
}
