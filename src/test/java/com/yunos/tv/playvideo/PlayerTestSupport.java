package com.yunos.tv.playvideo;

import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.PluginApplication;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.proxy.OTTPlayerProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.ServerData;

/** What the play tests share: the player installed over a data folder, the play service's answer, the video surface. */
public final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Points the server stand-in at dataDir and installs the player, as the player SDK's boot job does. */
    public static void installPlayer(File dataDir) throws Exception {
        System.setProperty(ServerData.PROPERTY, dataDir.getPath());
        System.setProperty("aliplayercore.duration.ms", "600000");
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        PluginApplication app = new PluginApplication();
        app.setHostApplication(RuntimeEnvironment.getApplication());
        java.lang.reflect.Method attach = PluginApplication.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.onCreate();
        OTTPlayerProxy.getInstance().init(RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);
    }

    public static void clearProperties() {
        System.clearProperty(ServerData.PROPERTY);
        System.clearProperty("aliplayercore.duration.ms");
    }

    /** The play service (UPS) answers vid with a ten-minute stream of each stream type (mp4hd2 when none is named). */
    public static void answerUps(File dataDir, String vid, String... streamTypes) throws Exception {
        // The UPS client's host: the player's, or the one of the client's first set-up, which
        // it keeps for every later client.
        String playerHost = com.yunos.tv.player.OTTPlayer.getInstance().getUpsDomain();
        String[] hosts = {playerHost.isEmpty() ? "ups.youku.com" : playerHost,
                com.youku.ups.common.UpsGlobals.domain.replaceFirst("^https?://", "")};
        String json = "{\"vid\":\"" + vid + "\",\"header\":{\"vid\":\"" + vid + "\",\"duration\":600.0},"
                + "\"urls\":[" + streams(streamTypes.length == 0 ? new String[] {"mp4hd2"} : streamTypes) + "],"
                + "\"drmInfo\":{\"languageList\":[{\"lang\":\"guoyu\",\"language\":\"default\",\"fileId\":\"" + vid + "\"}]},"
                + "\"liveInfo\":{\"code\":0},\"dataStatus\":{\"psid\":\"ps1\"},\"security\":{\"uid\":\"\",\"vip\":false}}";
        for (String host : hosts) {
            File file = new File(dataDir, "http/" + host + "/ups/get.json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("{\"cost\":0.1,\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String streams(String[] streamTypes) {
        StringBuilder urls = new StringBuilder();
        for (String type : streamTypes) {
            urls.append(urls.length() == 0 ? "" : ",").append("{\"streamType\":\"").append(type)
                    .append("\",\"language\":\"default\",\"url\":\"http://cdn.example/").append(type)
                    .append(".m3u8\",\"width\":1280,\"height\":720,\"millisecondsVideo\":600000}");
        }
        return urls.toString();
    }

    /** The callbacks told of their surface already. */
    private static final java.util.Set<SurfaceHolder.Callback> CREATED =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<SurfaceHolder.Callback, Boolean>());

    /** The window system gives each visible video surface under the view, once, as a device does once the view is shown. */
    public static void createSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                if (CREATED.add(callback)) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
