package com.youku.tv.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.home.api.AppRecommendApi;
import com.youku.uikit.router.click.IntentHandler;
import com.youku.uikit.router.click.Router;
import com.zalmefen.ad.welcome.WelcomeAdManager;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("server.data.dir", new File("src/test/resources/home").getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    /** The app's start (README's example data): the launcher's WelcomeActivity opens the home, which shows the gateway's tabs. */
    @Test
    public void startShowsHomeWithTheGatewaysTabs() {
        Activity activity = StartApp.launch();

        assertTrue(String.valueOf(activity), activity instanceof HomeActivity);
        List<String> titles = new ArrayList<String>();
        collectTitles(activity.getWindow().getDecorView(), titles);
        assertEquals(Arrays.asList("Movies", "Series"), titles);
    }

    /** DPAD_RIGHT on the tab list selects the next tab, whose page shows. */
    @Test
    public void dpadOnTheTabListSwitchesTabs() {
        HomeActivity home = launchHome();
        assertEquals("movie", home.getCurrentTabId());

        StartApp.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);

        assertEquals("series", home.getCurrentTabId());
        assertTrue(StartApp.shows(home.getWindow().getDecorView(), "Film one"));
    }

    /** Home opened again (a page's 首页 capsule): its selected tab keeps the focus, not the page's first item. */
    @Test
    public void homeOpenedAgainFocusesItsSelectedTab() {
        // the first home's update guide is closed by a key
        StartApp.press(StartApp.launch(), KeyEvent.KEYCODE_ENTER);
        Activity home = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_home?show_welcome=false")));
        assertTrue(home.getWindow().getDecorView().findFocus() instanceof com.youku.uikit.widget.TabListItem);
    }

    /** Back on home first asks (the exit prompt); a second back within two seconds exits. */
    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = launchHome();

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** DPAD_UP pressed and released on a top bar button (the gateway's top bar) opens the home shell's multi mode. */
    @Test
    public void upOnTheTopBarOpensMultiMode() {
        HomeActivity home = launchHome();
        ViewGroup topBar = (ViewGroup) home.findViewById(R.id.topBarLeft);
        topBar.getChildAt(topBar.getChildCount() - 1).requestFocus();

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        Intent started = Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("yunostv_homeshell://multi_mode", started.getDataString());
    }

    /** The status bar, started after the home's first layout, shows the time and the icon of a broadcast it follows. */
    @Test
    public void statusBarShowsTheTimeAndADownload() {
        HomeActivity home = launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.statusBarViewStub).getVisibility());
        TextView clock = (TextView) home.findViewById(R.id.digital_clock);
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d"));

        home.sendBroadcast(new Intent("system_message_action_download").putExtra("show", true));
        StartApp.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.app_downloading_image).getVisibility());
    }

    /** Five seconds after its start, home asks the upgrade bundle's service for the upgrade dialog. */
    @Test
    public void homeAsksForTheUpgradeDialog() {
        HomeActivity home = launchHome();
        StartApp.settle();

        String upgrade = "com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService";
        List<String> asked = new ArrayList<String>();
        for (Intent i; (i = Shadows.shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
            asked.add(i.getAction() + " " + i.getComponent().getClassName());
        }
        assertTrue(asked.toString(), asked.contains(upgrade + " " + upgrade));
    }

    /** After the first layout, home asks the gateway for the device's benefit; one to receive opens its page. */
    @Test
    public void aBenefitToReceiveOpensItsPage() throws Exception {
        answer("mtop/" + AppRecommendApi.API_MAC_ACTIVITIES + ".json", "{\"canReceive\": true}");

        final List<String> opened = new ArrayList<String>();
        Router.getInstance().register("mac_vip", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent, ENode node) {
                opened.add(intent.getDataString());
            }
        });
        try {
            HomeActivity home = (HomeActivity) StartApp.launch();
            assertEquals(Arrays.asList("yunostv_yingshi://mac_vip?from_act=" + home.getPageName()), opened);
        } finally {
            Router.getInstance().unregister("mac_vip");
        }
    }

    /** The launch ad fetched after one start shows over home at the next, and home comes when it ends. */
    @Test
    public void theAdFetchedAtOneStartShowsOverHomeAtTheNext() throws Exception {
        answer("http/val.atm.adhost.example/adv", "{\"REQID\":\"h1\",\"VAL\":[{\"RS\":\"http://img.example/boot.png\",\"AL\":3}]}");
        StartApp.launch();
        WelcomeAdManager.init(RuntimeEnvironment.getApplication());

        System.setProperty("start.seconds", "1");
        HomeActivity home;
        try {
            home = (HomeActivity) StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_home")));
        } finally {
            System.clearProperty("start.seconds");
        }
        assertTrue(home.isStartAdShowing());
        StartApp.settle();
        assertFalse(home.isStartAdShowing());
        assertTrue(StartApp.shows(home.getWindow().getDecorView(), "Movies"));
    }

    /** The home's example data and this answer (a file under the server data folder) for the stand-in. */
    private void answer(String path, String body) throws Exception {
        File home = new File("src/test/resources/home");
        for (File f : new File(home, "mtop").listFiles()) {
            File copy = new File(folder.getRoot(), "mtop/" + f.getName());
            if (!copy.exists()) {
                copy.getParentFile().mkdirs();
                Files.copy(f.toPath(), copy.toPath());
            }
        }
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes("UTF-8"));
        System.setProperty("server.data.dir", folder.getRoot().getAbsolutePath());
    }

    /**
     * Starts the app to home, whose first start shows the guide: a key closes it, and focus is put back on
     * the tab list (Robolectric's window, in touch mode, gives the focus of a removed view to nobody).
     */
    private static HomeActivity launchHome() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        StartApp.press(home, KeyEvent.KEYCODE_DPAD_UP);
        home.findViewById(R.id.tabList).requestFocus();
        return home;
    }

    private static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.tabItemTitle && view instanceof TextView) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
