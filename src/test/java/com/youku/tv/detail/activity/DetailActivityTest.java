package com.youku.tv.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.youku.tv.detail.form.DetailForm2;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.weex.interact.InteractDibblingDialog;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The detail page opened by its URI shows the program the detail service gives, and its episodes. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private Activity activity;
    /** Film 2001 (a youku film, from 7): its feature fv1, and its around group's videos a1 and a2. */
    private static final String FILM = "{'programId': '2001', 'show': {'showId': '2001', 'showName': 'Dogs', 'showType': 2, 'from': 7},"
            + " 'videoGroup': [{'groupType': 1, 'video': {'data': [{'videoId': 'fv1', 'sequence': 1, 'title': 'Dogs'}]}},"
            + " {'groupType': 2, 'groupId': 'g2', 'startPosition': 1, 'video': {'pageNo': 1, 'data': ["
            + "{'videoId': 'a1', 'sequence': 2, 'title': 'Dogs trailer'}, {'videoId': 'a2', 'sequence': 3, 'title': 'Dogs making of'}]}}]}";

    @After
    public void tearDown() {
        if (activity != null) {
            // the page leaves (its sign-in listener with it), as when the user goes back
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
        PlayerTestSupport.clearProperties();
    }

    private void open() {
        System.setProperty("server.data.dir", new File("src/test/resources/detail").getAbsolutePath());
        activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=p1")));
    }

    @Test
    public void showsTheProgramAndItsEpisodes() {
        open();
        assertTrue(activity instanceof DetailActivity);
        View root = activity.getWindow().getDecorView();
        assertTrue(StartApp.shows(root, "Cats"));
        assertTrue(StartApp.shows(root, "2"));
    }

    /** A form given no root view (as its constructor's check allows) is built without its top and float views. */
    @Test
    public void aFormWithoutARootViewIsBuilt() {
        open();
        assertNull(new DetailForm2(activity, ((DetailActivity) activity).getDelegate(), null, null).getSideContainer());
    }

    /** A file_index past the program's episodes (a stale link) still shows the program. */
    @Test
    public void anEpisodeIndexPastTheListStillShowsTheProgram() {
        System.setProperty("server.data.dir", new File("src/test/resources/detail").getAbsolutePath());
        activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=p1&file_index=9")));
        assertTrue(StartApp.shows(activity.getWindow().getDecorView(), "Cats"));
    }

    @Test
    public void theFavouriteButtonKeepsTheProgram() {
        open();
        View favor = activity.findViewById(R.id.favor_btn);
        favor.performClick();
        StartApp.settle();
        assertTrue(StartApp.shows(favor, "已收藏"));
        assertNotNull(HistoryCacheDataManager.getInstance().getFavCacheProgram("p1"));
    }

    /** A film's list (相关视频) shows its videos by play index: its feature, then its around group's (type 2); a picked one plays its own file. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void aFilmsListShowsItsVideosAndAPickedOnePlays() throws Exception {
        PlayerTestSupport.installPlayer(data.getRoot());
        PlayerTestSupport.answerUps(data.getRoot(), "a1");
        for (File host : new File(data.getRoot(), "http").listFiles()) {
            // the play service answers the picked video alone
            new File(host, "ups/get.json").renameTo(new File(host, "ups/get.json#vid=a1"));
        }
        open("2001", FILM);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.detail_juji_ji);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(StartApp.shows(list, "Dogs trailer"));
        assertTrue(StartApp.shows(list, "Dogs making of"));
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(DetailEpisodePlayTest.player(activity).isVideoPlaying());
    }

    /** A film's window plays its feature on open: the page's play message (MSG 256) resumes the manager. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void aFilmsWindowPlaysItsFeatureOnOpen() throws Exception {
        PlayerTestSupport.installPlayer(data.getRoot());
        PlayerTestSupport.answerUps(data.getRoot(), "fv1");
        open("2001", FILM);
        PlayerTestSupport.createSurfaces(activity.getWindow().getDecorView());
        StartApp.settle();
        assertTrue(DetailEpisodePlayTest.player(activity).isVideoPlaying());
        assertEquals("fv1", DetailEpisodePlayTest.player(activity).getCurrentVideoId());
    }

    /** An actor's capsule in the head opens the actor's page by the person's id. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void anActorsCapsuleOpensTheActorsPage() throws Exception {
        open("f2", "{'programId': 'f2', 'show': {'showId': 'f2', 'showName': 'Dogs', 'persons': [{'id': 'p9', 'name': 'Ann', 'type': 1}]}}");
        View capsule = ((ViewGroup) activity.findViewById(R.id.detail_actor)).getChildAt(0);
        assertTrue(StartApp.shows(capsule, "Ann"));
        capsule.performClick();
        assertEquals("p9", Uri.parse(StartApp.settle().getDataString()).getQueryParameter("personId"));
    }

    /** ENTER on the interactive button while the program plays shows its page (top_step) in the weex dialog over the page. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void theInteractiveButtonShowsItsWeexPage() throws Exception {
        File page = new File(data.getRoot(), "http/g.alicdn.com/tv/interact.js");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "{\"type\":\"div\",\"children\":[{\"type\":\"text\",\"attr\":{\"value\":\"Guess\"}}]}".getBytes(StandardCharsets.UTF_8));
        DetailEpisodePlayTest.serveProgram(data.getRoot(), ", 'interactiveButton': {'title': 'Play along',"
                + " 'picUrl': 'http://cdn.example/interact.png', 'uri': 'https://g.alicdn.com/tv/interact.js'}");
        PlayerTestSupport.answerUps(data.getRoot(), "v1");
        activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        activity.findViewById(R.id.interaction_btn).requestFocus();
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        // Weex starts on a thread of its own before the dialog shows the page
        long end = System.currentTimeMillis() + 30000;
        while (!(ShadowDialog.getLatestDialog() instanceof InteractDibblingDialog && ShadowDialog.getLatestDialog().isShowing()
                && StartApp.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Guess")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof InteractDibblingDialog);
        assertTrue(StartApp.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Guess"));
    }

    /** Opens the detail page of program id, which the detail service answers with json. */
    private void open(String id, String json) throws Exception {
        DetailEpisodePlayTest.serveDetail(data.getRoot(), json);
        System.setProperty("server.data.dir", data.getRoot().getPath());
        activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=" + id)));
    }
}
