/*
 * Drives a VideoManager subclass over a real TVBoxVideoView and MediaCenterView under Robolectric,
 * with the player installed over a temporary data folder that holds the play service's answers.
 * setUp boots the player before it builds the activity, the page, the manager and the binding to
 * the center view. play() then writes the service answer, gives the manager a program and its
 * playback info, raises the video surface and polls until the manager reports playing. Each test
 * then acts through the view or the manager and polls, through runUntil, for the center view or
 * the history provider to show the result.
 */
package com.yunos.tv.playvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tv.dao.provider.YingshiProvider;
import com.yunos.tv.dao.provider.YingshiProviderMetaData;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.boutique.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A program plays in the TV box video view under the media center: pause, seek, errors, history. */
@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {

    /**
     * A fresh folder for each test holds the server files that installPlayer points the player at,
     * so one test's answers never reach the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Activity activity;
    private TVBoxVideoView videoView;
    private MediaCenterView centerView;
    private Manager manager;

    /** A page's manager: VideoManager with its page hooks left empty. */
    static class Manager extends VideoManager {
        /**
         * Made once per manager and returned by getMediaController; setUp also gives it to the
         * video view, so the view and the manager share one controller.
         */
        final BaseMediaController controller;

        Manager(Activity activity, TVBoxVideoView videoView, MediaCenterView centerView) {
            // Any call to getMediaController made from inside the super constructor would see
            // null, because controller is assigned only after that constructor returns.
            super(activity, new TBSInfo(), videoView, centerView, 0);
            controller = new BaseMediaController(activity);
        }

        /**
         * The page hooks are empty or return fixed values, so what the tests see comes from
         * VideoManager itself and the two views.
         */
        @Override public void handleMessage(Message msg) { }
        @Override public void onVideoInfoUpdated(OttVideoInfo info) { }
        @Override public void refreshProgress(int position) { }
        @Override protected void retryPlayback() { }
        @Override public void onPauseHdmi() { }
        @Override public void onVideoResume() { }
        @Override public void onUpdateControls() { }
        /**
         * Index 0 is the only entry of the one-episode list that play() gives the program.
         */
        @Override public int getCurrentSequenceIndex() { return 0; }
        @Override public BaseMediaController getMediaController() { return controller; }
        @Override public void onAdCompletion() { }
        @Override public int getSelectedIndex() { return 0; }
        @Override public void onVideoCompletion() { }
        @Override public String getUrl() { return null; }
    }

    @Before
    public void setUp() throws Exception {
        // The properties are set and the player booted before any activity or view exists;
        // tearDown clears the properties again.
        PlayerTestSupport.installPlayer(data.getRoot());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        videoView = new TVBoxVideoView(activity);
        centerView = new MediaCenterView(activity);
        // The center view is added after the video view, so the FrameLayout draws it on top.
        page.addView(videoView);
        page.addView(centerView);
        activity.setContentView(page);
        manager = new Manager(activity, videoView, centerView);
        videoView.setMediaController(manager.controller);
        manager.setVideoFrom(7);
        // The tests read pause and error states from centerView by id, which relies on this
        // binding made once in setUp.
        manager.bindPlayerToCenter();
    }

    @After
    public void tearDown() {
        // Only the properties need clearing; the TemporaryFolder rule removes the data folder
        // itself.
        PlayerTestSupport.clearProperties();
    }

    /**
     * Each round advances the main looper's clock by 200 ms and sleeps 20 ms of real time so
     * player threads can post their work; the deadline is wall time, so 10000 ms allows at most
     * 500 rounds, up to 100 s of looper time. The final check runs after the loop, so a condition
     * met in the last round still counts.
     */
    private static boolean runUntil(Callable<Boolean> condition, long wallMillis) throws Exception {
        long end = System.currentTimeMillis() + wallMillis;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return condition.call();
    }

    /**
     * The answer file is written before the manager gets anything to play, so the player's request
     * finds it.
     */
    private void play(String programId, String vid) throws Exception {
        PlayerTestSupport.answerUps(data.getRoot(), vid);
        ProgramRBO program = new ProgramRBO();
        program.programId = programId;
        program.fileId = vid;
        com.yunos.tv.entity.SequenceRBO video = new com.yunos.tv.entity.SequenceRBO();
        video.videoId = vid;
        video.sequence = 1;
        // One episode with sequence 1 whose videoId is the same vid as the program's fileId.
        program.setVideoListGeneral(java.util.Collections.singletonList(video));
        manager.setProgram(program);
        PlaybackInfo info = new PlaybackInfo();
        info.putString("filed_id", vid);
        info.putString("program_id", programId);
        info.putInt("video_type", 1);
        manager.setPlaybackInfo(info);
        // The surface comes only after the playback info is set, as on a device once the view is
        // shown; createSurfaces calls each callback once, so repeating it is harmless.
        PlayerTestSupport.createSurfaces(videoView);
        // The message is empty on success; on failure it carries the manager's state, which tells
        // where playing stopped.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.isVideoPlaying();
            }
        }, 20000) ? "" : "state " + manager.getCurrentState(), manager.isVideoPlaying());
    }

    @Test
    public void aProgramPlaysFullScreenSeeksPausesAndIsKeptInTheHistory() throws Exception {
        play("1001", "XV1");

        // full screen and back: the manager tells that the user left full screen
        videoView.fullScreen();
        // Idling runs the posted full-screen change before the manager is asked about it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isFullScreen());
        videoView.unFullScreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isFullScreen());
        // Leaving through the view's unFullScreen is what the test expects to mark the exit as
        // manual.
        assertTrue(manager.isManualUnFullScreen());

        // 120000 ms is two minutes into the 600-second stream that answerUps describes.
        manager.seekTo(120000);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.getCurrentPosition() >= 120000;
            }
        }, 10000));

        // Paused through the view rather than the manager; the manager must notice it and show the
        // small pause view in the center view.
        videoView.pause();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centerView.findViewById(R.id.ll_view_pause_small).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertTrue(manager.isVideoPaused());

        // the pause wrote where the play stands into the history, which other apps read
        Robolectric.setupContentProvider(YingshiProvider.class, YingshiProviderMetaData.AUTHORITY);
        final Uri history = Uri.parse("content://" + YingshiProviderMetaData.AUTHORITY + "/history_list");
        final String[] columns = {"id", "lastFileId", "lastplayPosition"};
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the history row may be written after the pause view shows; a null
                // cursor or zero rows count as not yet written.
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(history, columns, null, null, null);
                return cursor != null && cursor.getCount() > 0;
            }
        }, 10000));
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(history, columns, null, null, null);
        cursor.moveToFirst();
        // Columns come back in the order asked: id holds the program id, lastFileId the vid, and
        // the position is at least the 120000 seek target.
        assertEquals("1001", cursor.getString(0));
        assertEquals("XV1", cursor.getString(1));
        assertTrue(cursor.getInt(2) >= 120000);
    }

    @Test
    public void aPlayServiceErrorIsShownWithItsCode() throws Exception {
        play("1002", "XV2");
        // The error is raised straight through handleErrorCode with a null second argument while
        // real play is running; the view, its code text and the stopped state must all follow.
        manager.handleErrorCode(ErrorCodes.MTOP_VideoNotExist.getCode(), null);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centerView.findViewById(R.id.view_error).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        // contains rather than equals, so any text shown around the number does not matter.
        String code = ((TextView) centerView.findViewById(R.id.error_code)).getText().toString();
        assertTrue(code, code.contains(String.valueOf(ErrorCodes.MTOP_VideoNotExist.getCode())));
        assertFalse(manager.isVideoPlaying());
    }
}
