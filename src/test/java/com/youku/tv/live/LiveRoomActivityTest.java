package com.youku.tv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.common.activity.BusinessActivity;
import com.youku.tv.live.item.ItemLiveMatch;
import com.youku.tv.live.item.ItemVideoLive;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.vip.VipTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LiveMessageChannel;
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
        write("mtop/mtop.wenyu.video.live.getgroup.json", "{\"groupTitle\":\"Live rooms\",\"liveGroup\":[{\"liveId\":\"L5\",\"title\":\"Final\",\"liveStatus\":1},"
                + "{\"liveId\":\"L8\",\"title\":\"Studio\",\"liveStatus\":0},"
                + "{\"liveId\":\"L6\",\"title\":\"Ended\",\"liveStatus\":2}]}");
    }

    private LiveRoomActivity room;
    private BusinessActivity tab;

    @After
    public void tearDown() {
        // the room is left and its play stopped, as on its exit: the live SDK joins one room at a time
        for (BusinessActivity page : new BusinessActivity[]{room, tab}) {
            if (page != null && page.getItemHolder() instanceof LiveVideoWindowHolder) {
                ((LiveVideoWindowHolder) page.getItemHolder()).exitRoom();
                page.getItemHolder().stopPlay();
            }
        }
        System.clearProperty(ServerData.PROPERTY);
    }

    private void write(String path, String body) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The room's information and play control, with the pay fields given. */
    private void playControl(String room, String pay) throws Exception {
        write("mtop/mtop.youku.live.com.livefullinfo.json", "{\"status\":200,\"data\":{\"liveId\":\"" + room + "\","
                + "\"name\":\"Final\",\"liveStatus\":1,\"isPlay\":1,\"stream\":[{\"sceneId\":\"0\",\"isDefault\":true}]}}");
        write("mtop/mtop.youku.live.com.livePlayControlV2.json", "{\"status\":200,\"data\":{\"liveId\":\"" + room + "\",\"sceneId\":\"0\","
                + "\"liveStatus\":1,\"dq\":2" + pay + ",\"qualities\":[{\"quality\":2,\"name\":\"HD\","
                + "\"playUrl\":\"http://live.example/L7/hd.m3u8\"}]}}");
    }

    private LiveRoomActivity open(String roomId) {
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_yingshi://live_room?tabId=live1&roomId=" + roomId + "&groupId=G1&from=test")));
        assertTrue(activity instanceof LiveRoomActivity);
        room = (LiveRoomActivity) activity;
        return room;
    }

    @Test
    public void theRoomOpensByItsUriWithItsPageAndVideoWindow() throws Exception {
        playControl("L7", "");
        open("L7");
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
        open("L9");
        assertTrue(((LiveVideoWindowHolder) room.getItemHolder()).isBuyViewVisible());
    }

    /** The room on air, its live window full screen (OK on its live item). */
    private LiveVideoWindowHolder fullScreenOnAir() throws Exception {
        playControl("L5", "");
        write("mtop/mtop.youku.live.chatroom.join.json", "{\"liveId\":\"L5\"}");
        // the room's channel says it is on air
        write("live/channel/L5.json", "[{\"roomState\":1}]");
        open("L5");
        LiveVideoWindowHolder holder = (LiveVideoWindowHolder) room.getItemHolder();
        StartApp.press(room, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(holder.isFullScreen());
        return holder;
    }

    /** OK on the live item: full screen; down: the menu of the room's group (its ended rooms left out); a room picked: the window switches to it. */
    @Test
    public void fullScreenMenuSwitchesToARoomOfTheGroup() throws Exception {
        LiveVideoWindowHolder holder = fullScreenOnAir();
        StartApp.press(room, KeyEvent.KEYCODE_DPAD_DOWN);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<String> rooms = new ArrayList<>();
        collectTexts(menu, rooms);
        assertEquals(Arrays.asList("Live rooms", "Final", "Studio"), rooms);
        findText(menu, "Studio").performClick();
        StartApp.settle();
        assertEquals("L8", holder.getLiveId());
    }

    /** Full screen first offers the room switch in its menu: BACK closes the menu, BACK again leaves full screen. */
    @Test
    public void backLeavesFullScreenForTheRoomsPage() throws Exception {
        LiveVideoWindowHolder holder = fullScreenOnAir();
        StartApp.press(room, KeyEvent.KEYCODE_BACK);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(holder.isFullScreen());
        StartApp.press(room, KeyEvent.KEYCODE_BACK);
        assertFalse(holder.isFullScreen());
        assertFalse(room.isFinishing());
        assertTrue(room.getWindow().getDecorView().findFocus() instanceof ItemVideoLive);
    }

    /** The room's channel says the live is over: full screen tells so and goes back to the page. */
    @Test
    public void theLiveEndingInFullScreenTellsSoAndLeavesFullScreen() throws Exception {
        LiveVideoWindowHolder holder = fullScreenOnAir();
        LiveMessageChannel.push("L5", "{\"roomState\":2}");
        StartApp.settle();
        assertEquals("节目已结束", ShadowToast.getTextOfLatestToast());
        assertFalse(holder.isFullScreen());
    }

    /** The room's page can't be had (no answer from the gateway): the error view. */
    @Test
    public void aRoomWhosePageFailsShowsTheErrorView() throws Exception {
        new File(data.getRoot(), "mtop/mtop.yingshi.home.tab.page.json").delete();
        playControl("L7", "");
        open("L7");
        assertTrue(StartApp.shows(room.getWindow().getDecorView(), room.getString(R.string.page_loading_failed_tips)));
    }

    /** A room opened full screen (fullScreen=true): its live window is made at once, full screen, and plays. */
    @Test
    public void aRoomOpenedFullScreenPlaysItsLiveWindowFullScreen() throws Exception {
        playControl("L3", "");
        room = (LiveRoomActivity) StartApp.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_yingshi://live_room?tabId=live1&roomId=L3&fullScreen=true")));
        LiveVideoWindowHolder holder = (LiveVideoWindowHolder) room.getItemHolder();
        assertEquals("L3", holder.getLiveId());
        assertTrue(holder.isFullScreen());
        PlayerTestSupport.createSurfaces(room.getWindow().getDecorView());
        StartApp.settle();
        assertTrue(holder.isPlaying());
    }

    /** The room's channel said on air, then over: OK on its live item only says that the live is over. */
    @Test
    public void aLiveThatIsOverSaysSoOnOk() throws Exception {
        playControl("L4", "");
        write("mtop/mtop.youku.live.chatroom.join.json", "{\"liveId\":\"L4\"}");
        write("live/channel/L4.json", "[{\"roomState\":1},{\"roomState\":2}]");
        open("L4");
        StartApp.press(room, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(room.getString(R.string.live_state_video_tip_after), ShadowToast.getTextOfLatestToast());
        assertFalse(((LiveVideoWindowHolder) room.getItemHolder()).isFullScreen());
    }

    /** The URI's backColor: six hex digits are an opaque colour of the window. */
    @Test
    public void theRoomsBackColorIsItsWindowsBackground() throws Exception {
        playControl("L7", "");
        room = (LiveRoomActivity) StartApp.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_yingshi://live_room?tabId=live1&roomId=L7&backColor=1a2b3c")));
        assertEquals(0xFF1A2B3C, ((ColorDrawable) room.getWindow().getDecorView().getBackground()).getColor());
    }

    /** A sport room, its match in the given live state (0 before, 1 on air), opened: its match item. */
    private ItemLiveMatch sportRoom(int liveState) throws Exception {
        write("mtop/mtop.yingshi.home.tab.page.json", "{\"id\":\"live1\",\"level\":0,\"type\":\"0\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"g1\",\"level\":1,\"type\":\"10\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"48\",\"data\":{\"liveState\":" + liveState + "},"
                + "\"nodes\":[{\"id\":\"v1\",\"level\":3,\"type\":\"2004\",\"data\":{\"title\":\"Final\",\"bizType\":\"LIVE\","
                + "\"extra\":{\"liveId\":\"L7\"}}},{\"id\":\"m1\",\"level\":3,\"type\":\"0\",\"data\":{\"extra\":{"
                + "\"matchTitle\":\"Cup final\",\"homeTeamName\":\"Reds\",\"guestTeamName\":\"Blues\","
                + "\"homeTeamGoal\":12,\"guestTeamGoal\":3,\"liveId\":\"L7\"}}}]}]}]}");
        playControl("L7", "");
        open("L7");
        ItemLiveMatch match = (ItemLiveMatch) room.getWindow().getDecorView().findFocus().getParent();
        assertEquals("Cup final", text(match, R.id.live_match_title));
        assertEquals("Reds", text(match, R.id.match_first_team_name));
        assertEquals("Blues", text(match, R.id.match_second_team_name));
        return match;
    }

    /** A sport room: its component is the match item, the live video beside the match's teams, score and state. */
    @Test
    public void aSportRoomShowsItsMatchBesideTheLiveVideo() throws Exception {
        ItemLiveMatch match = sportRoom(1);
        assertEquals(room.getString(R.string.live_match_status_ongoing), text(match, R.id.match_team_state_text));
        // the score without its leading zeros: 12 shows two digits, 3 one
        assertEquals(View.GONE, match.findViewById(R.id.match_first_team_score_num_high).getVisibility());
        assertEquals(View.VISIBLE, match.findViewById(R.id.match_first_team_score_num_mid).getVisibility());
        assertEquals(View.GONE, match.findViewById(R.id.match_second_team_score_num_mid).getVisibility());
        assertEquals("L7", ((LiveVideoWindowHolder) room.getItemHolder()).getLiveId());
    }

    /** Before the match: the match shows, and OK on its reserve button asks the user, not signed in, to sign in. */
    @Test
    public void aSportRoomBeforeItsMatchShowsItAndItsReserveButtonAsksToSignIn() throws Exception {
        VipTestSupport.signOut();
        ItemLiveMatch match = sportRoom(0);
        assertEquals(room.getString(R.string.live_match_status_before), text(match, R.id.match_team_state_text));
        assertEquals(room.getString(R.string.reserve_btn_text1), text(match, R.id.live_match_btn_text));
        StartApp.press(room, KeyEvent.KEYCODE_DPAD_RIGHT);
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(LoginManager.ACTION_START_LOGIN, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** A live item on a home tab: OK opens its room (its video's startUrl), its live item focused. */
    @Test
    public void aLiveItemOnAHomeTabOpensItsRoom() throws Exception {
        String uri = "yunostv_yingshi://live_room?tabId=live1&roomId=L7";
        write("mtop/mtop.yingshi.home.tab.page.json", "{\"id\":\"home1\",\"level\":0,\"type\":\"0\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"g1\",\"level\":1,\"type\":\"10\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"row\",\"data\":{},"
                + "\"nodes\":[{\"id\":\"v1\",\"level\":3,\"type\":\"2004\",\"data\":{\"title\":\"Final\",\"bizType\":\"LIVE\","
                + "\"extra\":{\"liveId\":\"L7\",\"videoId\":\"L7\",\"startUrl\":\"" + uri + "\"}}}]}]}]}");
        playControl("L7", "");
        tab = (BusinessActivity) StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://goto_tab?tabId=home1&tabName=Live")));
        assertTrue(tab.getWindow().getDecorView().findFocus() instanceof ItemVideoLive);
        room = (LiveRoomActivity) StartApp.press(tab, KeyEvent.KEYCODE_ENTER);
        assertEquals(uri, room.getIntent().getDataString());
        // its page came after its first layout: its live item takes the focus
        assertTrue(room.getWindow().getDecorView().findFocus() instanceof ItemVideoLive);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
