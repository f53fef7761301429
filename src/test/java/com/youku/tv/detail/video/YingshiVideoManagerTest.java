package com.youku.tv.detail.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.ShowFullRBO;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.PluginApplication;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.proxy.OTTPlayerProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.ServerData;

/** The detail screen's manager plays the episode the list picks, the history's episode from where it was left, then the next program. */
@RunWith(RobolectricTestRunner.class)
public class YingshiVideoManagerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(ServerData.PROPERTY);
        System.clearProperty("aliplayercore.duration.ms");
    }

    @Test
    public void thePickedEpisodePlaysTheHistorysGoesOnFromItsPositionThenTheNextProgram() throws Exception {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        System.setProperty("aliplayercore.duration.ms", "600000");
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        PluginApplication app = new PluginApplication();
        app.setHostApplication(RuntimeEnvironment.getApplication());
        java.lang.reflect.Method attach = PluginApplication.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.onCreate();
        OTTPlayerProxy.getInstance().init(RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);
        answerUps("XV1");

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
        program.lastplayFileName = "XV2";
        program.lastplayPosition = 120000;
        manager.setProgram(program);

        // the episode list picks the first episode: it plays from its start
        manager.setSpeedLevel(0);
        manager.setPositionWithFlag(0, true);
        createSurfaces(videoView);
        awaitPlaying(manager, "XV1");
        assertTrue(manager.getCurrentPosition() < 120000);

        // the history's episode, picked again, goes on from where it was left
        answerUps("XV2");
        manager.setSpeedLevel(1);
        manager.resumeFromHistory();
        createSurfaces(videoView);
        awaitPlaying(manager, "XV2");
        assertEquals(1, manager.getProgress());
        assertTrue("position " + manager.getCurrentPosition(), manager.getCurrentPosition() >= 120000);

        // after the last episode the list's next program plays
        ProgramRBO next = new ProgramRBO();
        next.programId = "1002";
        next.setVideoListGeneral(Arrays.asList(episode("XV3", 1)));
        manager.setPrograms(Arrays.asList(program, next));
        answerUps("XV3");
        manager.playNext();
        createSurfaces(videoView);
        awaitPlaying(manager, "XV3");
    }

    private static SequenceRBO episode(String vid, int sequence) {
        SequenceRBO video = new SequenceRBO();
        video.videoId = vid;
        video.sequence = sequence;
        return video;
    }

    private void answerUps(String vid) throws Exception {
        String playerHost = com.yunos.tv.player.OTTPlayer.getInstance().getUpsDomain();
        String[] hosts = {playerHost.isEmpty() ? "ups.youku.com" : playerHost,
                com.youku.ups.common.UpsGlobals.domain.replaceFirst("^https?://", "")};
        String json = "{\"vid\":\"" + vid + "\",\"header\":{\"vid\":\"" + vid + "\",\"duration\":600.0},"
                + "\"urls\":[{\"streamType\":\"mp4hd2\",\"language\":\"default\",\"url\":\"http://cdn.example/" + vid + ".m3u8\","
                + "\"width\":1280,\"height\":720,\"millisecondsVideo\":600000}],"
                + "\"drmInfo\":{\"languageList\":[{\"lang\":\"guoyu\",\"language\":\"default\",\"fileId\":\"" + vid + "\"}]},"
                + "\"liveInfo\":{\"code\":0},\"dataStatus\":{\"psid\":\"ps1\"},\"security\":{\"uid\":\"\",\"vip\":false}}";
        for (String host : hosts) {
            File file = new File(data.getRoot(), "http/" + host + "/ups/get.json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("{\"cost\":0.1,\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The window system gives the video surface, as a device does once the view is shown. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void awaitPlaying(YingshiVideoManager manager, String vid) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!(manager.isVideoPlaying() && vid.equals(manager.getCurrentVideoId())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue("state " + manager.getCurrentState() + " video " + manager.getCurrentVideoId(),
                manager.isVideoPlaying() && vid.equals(manager.getCurrentVideoId()));
    }
}
