/*
 * Tests that after a sign-in broadcast, the reservation manager fetches the user's live
 * reservations from an answer file and stores them. The test writes the answer, clears
 * LoginManager's context field and calls init with this application, then sends the
 * token-refreshed broadcast with a ytid and an stoken. It then polls the reservation table.
 * signOut nulls context, youkuId and stoken by reflection after each test, so the singleton does
 * not carry this sign-in into later tests.
 */
package com.yunos.tv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlLiveReservationDao;
import com.yunos.tv.entity.LiveReservations;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The signed-in user's live reservations come from the server and are kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class NetLiveReserveManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Signs out and lets the next test's application start the LoginManager anew. */
    @After
    public void signOut() throws Exception {
        // Each named field of the shared instance is set to null in turn. A name that does not
        // exist would throw NoSuchFieldException and fail the teardown.
        for (String name : new String[]{"context", "youkuId", "stoken"}) {
            Field field = LoginManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(LoginManager.instance(), null);
        }
    }

    @Test
    public void reservationsOfTheSignedInUserAreStored() throws Exception {
        File server = folder.newFolder("server");
        File answer = new File(server, "mtop/mtop.yunos.tvpublic.roster.reservation.list.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"result\":[{\"liveId\":\"L1\",\"matchTitle\":\"Final\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data.dir", server.getPath());
        Application app = RuntimeEnvironment.getApplication();
        BusinessConfig.setApplication(app);

        // sign in as the sign-in service tells the app
        Field context = LoginManager.class.getDeclaredField("context");
        context.setAccessible(true);
        // Clearing context right before init also covers the first test, when no signOut has run
        // yet.
        context.set(LoginManager.instance(), null);
        LoginManager.instance().init(app);
        // The extras carry the id yt-1 and the token st-1 under the passport_ytid and
        // passport_stoken keys.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LoginManager.ACTION_TOKEN_REFRESHED)
                .putExtra("passport_ytid", "yt-1").putExtra("passport_stoken", "st-1"));
        // Local broadcasts are delivered on the main looper, so idling it hands the intent to
        // LoginManager before the test goes on.
        ShadowLooper.idleMainLooper();

        NetLiveReserveManager manager = NetLiveReserveManager.getInstance();
        List<LiveReservations> stored = null;
        // Up to 600 tries of 50 ms each, until the table holds at least one reservation.
        for (int i = 0; i < 600 && (stored == null || stored.isEmpty()); i++) { // up to 30 s
            Thread.sleep(50);
            stored = SqlLiveReservationDao.getLiveReservationsList();
        }
        assertEquals(1, stored.size());
        assertEquals("Final", stored.get(0).matchTitle);
        // isReserved reports true for L1, the liveId from the answer file.
        assertTrue(manager.isReserved("L1"));
    }
}
