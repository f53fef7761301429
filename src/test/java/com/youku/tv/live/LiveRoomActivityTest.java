package com.youku.tv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.youku.tv.live.item.ItemVideoLive;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ServerData;

/** The live room opened by its URI: its page and room group from the gateway, its video window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.yunos.tv.yingshi.boutique.MainBuilderApplication.class)
public class LiveRoomActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        write("mtop/mtop.yingshi.home.tab.page.json", "{\"id\":\"live1\",\"level\":0,\"type\":\"0\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"g1\",\"level\":1,\"type\":\"10\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"row\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"v1\",\"level\":3,\"type\":\"2004\",\"data\":{\"title\":\"Final\",\"bizType\":\"LIVE\","
                + "\"extra\":{\"liveId\":\"L7\"}}}]}]}]}");
        write("mtop/mtop.wenyu.video.live.getgroup.json", "{\"liveGroup\":[{\"liveId\":\"L7\",\"name\":\"Final\",\"liveStatus\":1},"
                + "{\"liveId\":\"L8\",\"name\":\"Studio\",\"liveStatus\":0}]}");
        write("mtop/mtop.youku.live.com.livefullinfo.json", "{\"status\":200,\"data\":{\"liveId\":\"L7\","
                + "\"name\":\"Final\",\"liveStatus\":1,\"isPlay\":1,\"stream\":[{\"sceneId\":\"0\",\"isDefault\":true}]}}");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerData.PROPERTY);
    }

    private void write(String path, String body) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The room's play control, with the pay fields given. */
    private void playControl(String room, String pay) throws Exception {
        write("mtop/mtop.youku.live.com.livePlayControlV2.json", "{\"status\":200,\"data\":{\"liveId\":\"" + room + "\",\"sceneId\":\"0\","
                + "\"liveStatus\":1,\"dq\":2" + pay + ",\"qualities\":[{\"quality\":2,\"name\":\"HD\","
                + "\"playUrl\":\"http://live.example/L7/hd.m3u8\"}]}}");
    }

    private static LiveRoomActivity open(String room) {
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_yingshi://live_room?tabId=live1&roomId=" + room + "&groupId=G1&from=test")));
        assertTrue(activity instanceof LiveRoomActivity);
        return (LiveRoomActivity) activity;
    }

    @Test
    public void theRoomOpensByItsUriWithItsPageAndVideoWindow() throws Exception {
        playControl("L7", "");
        LiveRoomActivity room = open("L7");
        // the page's live item took the focus and plays the room in its live window
        assertTrue(room.getWindow().getDecorView().findFocus() instanceof ItemVideoLive);
        assertTrue(room.getItemHolder() instanceof LiveVideoWindowHolder);
        assertEquals("L7", ((LiveVideoWindowHolder) room.getItemHolder()).getLiveId());
        // the room's information reached the room
        assertEquals("Final", room.getPageProperties().get("page"));
        // a free live: no buy tip
        assertFalse(((LiveVideoWindowHolder) room.getItemHolder()).isBuyViewVisible());
    }

    /** A paid live the user hasn't paid (the gateway's answer, unpaid unless it says so): the buy tip. */
    @Test
    public void anUnpaidLiveShowsTheBuyTipOverItsWindow() throws Exception {
        // another room: the load manager keeps the one loaded a moment ago
        playControl("L9", ",\"paid\":true,\"payScenes\":[{\"scene\":3}]");
        LiveRoomActivity room = open("L9");
        assertTrue(((LiveVideoWindowHolder) room.getItemHolder()).isBuyViewVisible());
    }
}
