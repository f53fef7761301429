/*
 * Checks the user-data sync against gateway answers stored as JSON files in a temporary mtop
 * folder: by default one history entry and an empty favorites list. The first test signs a user in
 * through a token-refresh local broadcast and sends the history update broadcast. It then waits
 * for the INTENT_UPDATE that ends the round and reads the net history table. The second test
 * overwrites the favorites answer and calls DataLoadDao.fetchFavorites directly, with no sign-in
 * or broadcast.
 */
package com.youku.tv.userdata.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlNetLastplayDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.manager.LocalBroadcastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The refresh broadcast the home sends reaches NetDataUserReceiver, which has the signed-in
 * user's history fetched from the gateway into the net history table.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDataUserReceiverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        File mtop = folder.newFolder("mtop");
        // Shared opening of a successful gateway answer; each file closes it with "]}}" after its
        // list items.
        String ok = "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":{\"list\":[";
        // History answer: program p1 named 山海 with point 120, which the first test expects to find
        // as lastplayPosition.
        Files.write(new File(mtop, UserDataUploadManager.HISTORY_LIST_API + ".json").toPath(), (ok
                + "{\"programId\":\"p1\",\"fileName\":\"第3集\",\"point\":120,\"program\":{\"id\":\"p1\",\"name\":\"山海\"}}"
                + "]}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mtop, UserDataUploadManager.FAVOR_LIST_API + ".json").toPath(), (ok + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        // Points the gateway reads at the temporary folder; tearDown clears the property again.
        System.setProperty("server.data.dir", folder.getRoot().getAbsolutePath());
        app = RuntimeEnvironment.getApplication();
        BusinessConfig.setApplication(app);
        LoginManager.instance().init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    /** Sends the broadcast and waits for the sync round's end, which the app hears as INTENT_UPDATE. */
    private boolean roundEndsAfter(Intent broadcast) throws InterruptedException {
        // A one-element array so the anonymous receiver can set a flag that this method reads
        // after it returns.
        final boolean[] updated = {false};
        // The end of the round is heard through LocalBroadcastHelper, while the trigger below goes
        // out as an ordinary application broadcast.
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated[0] = true;
            }
        }, new IntentFilter(NetUserDataManager.INTENT_UPDATE));
        app.sendBroadcast(broadcast);
        // 1200 rounds × 25 ms gives the limit. Each round idles the main looper before sleeping so
        // receivers and posted work run; on timeout the method returns false.
        for (int i = 0; i < 1200 && !updated[0]; i++) { // up to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return updated[0];
    }

    @Test
    public void refreshBroadcastFetchesTheUsersHistory() throws Exception {
        // The token-refresh broadcast carries ytid u1 and stoken st. Idling the main looper
        // delivers it, after which LoginManager must report a login.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LoginManager.ACTION_TOKEN_REFRESHED)
                .putExtra("passport_ytid", "u1").putExtra("passport_stoken", "st"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginManager.instance().isLogin());

        assertTrue(roundEndsAfter(new Intent(HistoryCacheDataManager.USER_DATA_UPDATE_ACTION).putExtra("once", true)));

        // Exactly one row is expected, from the single history item served in setUp, with its name
        // and point carried over.
        List<Program> history = SqlNetLastplayDao.getLastplayList(-1);
        assertEquals(1, history.size());
        assertEquals("山海", history.get(0).name);
        assertEquals(120, history.get(0).lastplayPosition);
    }

    /** A favorite fetched from the gateway resumes at its saved point, not at its date. */
    @Test
    public void fetchedFavoriteKeepsItsPlayPoint() throws Exception {
        // Replaces the empty favorites answer with one entry whose point is 300 and whose lastTime
        // is a millisecond timestamp. The assertion then tells whether lastplayPosition took point
        // or lastTime.
        Files.write(new File(folder.getRoot(), "mtop/" + UserDataUploadManager.FAVOR_LIST_API + ".json").toPath(),
                ("{\"ret\":[\"SUCCESS::调用成功\"],\"data\":{\"list\":[{\"programId\":\"p2\",\"point\":300,"
                + "\"lastTime\":1700000000000,\"program\":{\"id\":\"p2\",\"name\":\"长河\"}}]}}")
                .getBytes(StandardCharsets.UTF_8));

        List<Program> favorites = DataLoadDao.fetchFavorites(10);
        assertEquals(1, favorites.size());
        assertEquals(300, favorites.get(0).lastplayPosition);
    }
}
