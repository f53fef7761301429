/*
 * Runs the actor page end to end under Robolectric. Each test that needs data writes the page
 * answer as a JSON file in a temporary mtop folder and points the server.data.dir system property
 * at that folder before StartApp.open starts the page from its actor_detail URI. The checks then
 * read the window's text through CatalogListActivityTest.find, the activity's page properties, and
 * the intent that StartApp.settle returns after a key press. Opening without a personId ends with
 * the activity finishing.
 */
package com.youku.tv.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.youku.tv.catalog.activity.CatalogListActivityTest;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An actor's page opens by its URI, shows the page the gateway gives for the person, and reports the person of its head. */
@RunWith(RobolectricTestRunner.class)
public class ActorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Four levels, page to module to row to item; the single item's extra carries the name,
     * occupation and the detail URI the key press must open. The root id p9 is the personId of the
     * URI the test opens.
     */
    static final String PAGE = "{\"id\":\"p9\",\"level\":0,\"type\":\"0\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"m1\",\"level\":1,\"type\":\"10\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"row\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"i1\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"林一\",\"bizType\":\"URI\","
            + "\"extra\":{\"name\":\"林一\",\"homeplace\":\"杭州\",\"personType\":1,\"occupation\":\"演员\","
            + "\"uri\":\"yunostv_yingshi://yingshi_detail?id=1\"}}}]}]}]}";

    /**
     * Clears the data folder property so a later test in the same JVM does not read this test's
     * deleted folder.
     */
    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    @Test
    public void opensThePersonsPage() throws Exception {
        File mtop = folder.newFolder("mtop");
        // The file name is the API name plus .json, written before the page opens so its first
        // request finds it.
        Files.write(new File(mtop, "mtop.yingshi.actor.page.json").toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data.dir", folder.getRoot().getAbsolutePath());

        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://actor_detail?personId=p9")));

        assertTrue(page instanceof ActorActivity);
        // Searches the whole decor view for a visible TextView showing the person's name.
        assertNotNull(CatalogListActivityTest.find(page.getWindow().getDecorView(), "林一"));
        // The page properties carry the item's extra: name under personal_name and occupation
        // under job.
        assertEquals("林一", ((ActorActivity) page).getPageProperties().get("personal_name"));
        assertEquals("演员", ((ActorActivity) page).getPageProperties().get("job"));
        // a program of the page opens its URI
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both halves of the ENTER press are needed; the intent the focused item launches comes
        // back from StartApp.settle.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("yunostv_yingshi://yingshi_detail?id=1", StartApp.settle().getDataString());
        // Closing the page and settling keeps its window from lingering into later tests.
        page.finish();
        StartApp.settle();
    }

    @Test
    public void closesWithoutAPerson() {
        // No personId in the URI, so there is no person to load and the page finishes itself while
        // opening.
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://actor_detail")));
        assertTrue(page.isFinishing());
    }
}
