package com.zalmefen.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alimm.xadsdk.info.c;
import com.ut.mini.UTTracker;
import com.youku.xadsdk.AdSdkInitializer;
import com.youku.xadsdk.ShuYuAdSdkConfig;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.alimm.xadsdk.base.model.AdvInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The ad tests' server data folder, a player as the ad code sees it, and a listener that records
 * what the ads tell the player.
 */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    /** Starts the ad module as the boot job does (pid test_pid, license 1, the user's stoken st). */
    public static void startAdModule() {
        ShuYuAdSdkConfig config = new ShuYuAdSdkConfig();
        config.setAppPid("test_pid");
        config.setLicense(1);
        AdSdkInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), config, new c() {
            @Override
            public String a() {
                return null;
            }

            @Override
            public int b() {
                return 0;
            }

            @Override
            public String c() {
                return "st";
            }

            @Override
            public String d() {
                return null;
            }

            @Override
            public String e() {
                return null;
            }
        });
    }

    /** A new server data folder, set as server.data.dir. */
    public static File newDataDir() throws IOException {
        File dir = Files.createTempDirectory("ads-data").toFile();
        System.setProperty("server.data.dir", dir.getAbsolutePath());
        return dir;
    }

    /** Writes the answer of a plain HTTP url: http/HOST/PATH. */
    public static void answer(File dir, String hostAndPath, String body) throws IOException {
        File file = new File(dir, "http/" + hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (requests answer from another thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The analytics hits sent so far whose values include all the given ones. */
    public static List<Map<String, String>> hitsWith(String... values) {
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> hit : UTTracker.sentEvents()) {
            boolean all = true;
            for (String value : values) {
                all &= hit.containsValue(value);
            }
            if (all) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /** The player: full screen or not, its listener kept for the test to report events. */
    public static class Player implements AdConfig {
        public AdPlayerListener listener;
        public boolean fullScreen = true;
        public int position;

        @Override
        public void setPlayerListener(AdPlayerListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isFullScreen() {
            return fullScreen;
        }

        @Override
        public boolean isFloatScreen() {
            return false;
        }

        @Override
        public int getCurrentPosition() {
            return position;
        }

        @Override
        public boolean isPlaying() {
            return true;
        }

        @Override
        public int getVideoQuality() {
            return 2;
        }

        @Override
        public String getDE(int adType) {
            return "{\"siteTypes\":\"" + adType + "\"}";
        }
    }

    /** Records the ad events, each as "event:type:detail". */
    public static class Events implements AdListener {
        public final List<String> events = new ArrayList<>();
        public AdvInfo midAdInfo;

        @Override
        public void onAdPopup(int type, int state) {
            events.add("popup:" + type);
        }

        @Override
        public void onAdClick(int type, String url, int urlType, int position) {
            events.add("click:" + type + ":" + url);
        }

        @Override
        public void onVipTips(String url) {
            events.add("vip:" + url);
        }

        @Override
        public void onAdSkip(int type, int position) {
            events.add("skip:" + type);
        }

        @Override
        public void onAdClose(int type, int state) {
            events.add("close:" + type);
        }

        @Override
        public void onAdInfo(int type, AdvInfo info) {
            midAdInfo = info;
            events.add("info:" + type);
        }

        @Override
        public void onAdProgress(int type, int position) {
            events.add("play:" + type + ":" + position);
        }
    }
}
