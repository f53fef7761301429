package com.youku.tv.carouse.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.carouse.preload.CarouselDataCache;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.PluginApplication;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerData;

/**
 * The carousel opened by its URI plays the channel it names at the video its schedule plays now;
 * a key up switches to the channel above it in the category, which plays its own video.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselDetailActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private void write(String path, String text) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A channel whose videoIndex-th video (of two) holds now. */
    private static String channel(String id, int videoIndex, long now) {
        StringBuilder videos = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            long start = now + (i - videoIndex) * 600_000L - 60_000L;
            videos.append(i == 0 ? "" : ",").append("{\"id\": \"").append(id).append(i).append("\", \"name\": \"Show ")
                    .append(id).append(i).append("\", \"videoExtType\": \"1\", \"videoId\": \"v").append(id).append(i)
                    .append("\", \"startTime\": ").append(start).append(", \"endTime\": ").append(start + 600_000L).append("}");
        }
        return "{\"id\": \"" + id + "\", \"name\": \"News " + id + "\", \"videoList\": [" + videos + "]}";
    }

    private void answerUps() throws Exception {
        String json = "{\"cost\":0.1,\"data\":{\"vid\":\"v\",\"header\":{\"vid\":\"v\",\"duration\":600.0},"
                + "\"urls\":[{\"streamType\":\"mp4hd2\",\"language\":\"default\",\"url\":\"http://cdn.example/hd2.m3u8\","
                + "\"width\":1280,\"height\":720,\"millisecondsVideo\":600000}],"
                + "\"drmInfo\":{\"languageList\":[{\"lang\":\"guoyu\",\"language\":\"default\",\"fileId\":\"v\"}]},"
                + "\"liveInfo\":{\"code\":0},\"dataStatus\":{\"psid\":\"ps1\"},\"security\":{\"uid\":\"\",\"vip\":false}}}";
        String playerHost = com.yunos.tv.player.OTTPlayer.getInstance().getUpsDomain();
        write("http/" + (playerHost.isEmpty() ? "ups.youku.com" : playerHost) + "/ups/get.json", json);
        write("http/" + com.youku.ups.common.UpsGlobals.domain.replaceFirst("^https?://", "") + "/ups/get.json", json);
    }

    /** The window system gives the video surface, as a device does once the view is shown. */
    private static void createSurfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<android.view.SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean playsItem(TVBoxVideoView videoView, int index) throws Exception {
        for (int i = 0; i < 100 && !(videoView.isPlaying() && videoView.getCurrentItemIndex() == index); i++) {
            createSurfaces(videoView);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return videoView.isPlaying() && videoView.getCurrentItemIndex() == index;
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        System.setProperty("aliplayercore.duration.ms", "600000");
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // As the player SDK's boot job installs the player.
        PluginApplication app = new PluginApplication();
        app.setHostApplication(RuntimeEnvironment.getApplication());
        java.lang.reflect.Method attach = PluginApplication.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.onCreate();
        OTTPlayerProxy.getInstance().init(RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);
        CarouselDataCache.getInstance().setPreloadCategoryList(null);
        CarouselDataCache.getInstance().setCachedCategoryList(null);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerData.PROPERTY);
        System.clearProperty("aliplayercore.duration.ms");
    }

    @Test
    public void playsTheChannelOfItsUriAndThePreviousOneOnKeyUp() throws Exception {
        long now = System.currentTimeMillis();
        write("mtop/mtop.yingshi.carousel.category.list.json", "{\"categories\": [{\"id\": \"k1\", \"name\": \"News\", \"channels\": ["
                + channel("101", 1, now) + "," + channel("102", 0, now) + "]}]}");
        answerUps();

        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://new_lunbo?channelId=102")));
        assertTrue(activity instanceof CarouselDetailActivity);
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.carousel_video_view);
        // channel 102 plays its first video, the one of now
        assertTrue(playsItem(videoView, 0));

        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        // channel 101 plays its second video, the one of now
        assertTrue(playsItem(videoView, 1));
    }
}
