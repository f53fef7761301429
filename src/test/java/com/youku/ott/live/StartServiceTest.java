/*
 * Drives the live bundle's StartService through onStartCommand, using intents whose MIME type
 * names the command. A join answer for room L5 is written under a temporary server data root, the
 * message kit is initialised, and WeexCallbacks.successListener records each join. init and
 * enter_room are sent in order, and the test waits for the join before sending quit_room. The
 * three known commands each return START_STICKY, while an unknown type, an intent with no type and
 * a null intent each return START_NOT_STICKY.
 */
package com.youku.ott.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weex.WeexCallbacks;
import com.yunos.tv.yingshi.powermsg.MKTHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerData;

/** The live bundle's service: init, enter and quit a room by its commands; other commands are not kept. */
@RunWith(RobolectricTestRunner.class)
public class StartServiceTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        // successListener is static, so it is cleared here together with the data root property.
        WeexCallbacks.successListener = null;
        System.clearProperty(ServerData.PROPERTY);
    }

    private static Intent command(String type) {
        Intent intent = new Intent();
        // The command travels in the intent's type, not in its action or extras.
        intent.setType(type);
        return intent;
    }

    @Test
    public void theCommandsJoinAndQuitTheRoomAndUnknownOnesAreNotKept() throws Exception {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        File join = new File(data.getRoot(), "mtop/mtop.youku.live.chatroom.join.json");
        join.getParentFile().mkdirs();
        // The online count 12 in this answer is what the listener reports, which gives L5 12.
        Files.write(join.toPath(), "{\"roomId\":\"L5\",\"online\":12}".getBytes(StandardCharsets.UTF_8));
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // as the interactive-ad manager sets the message kit up at boot
        MKTHandler.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> joined = new ArrayList<>();
        // The join succeeds asynchronously, so it is recorded here and awaited below.
        WeexCallbacks.successListener = (room, liveId, roomKey) -> joined.add(liveId + " " + room.getIntValue("online"));
        StartService service = Robolectric.buildService(StartService.class).create().get();

        // init comes first and carries the app key, live id and license as extras. The start ids 1
        // to 6 count up across the calls.
        assertEquals(Service.START_STICKY, service.onStartCommand(command("init").putExtra("appkey", "ak1")
                .putExtra("liveId", "L5").putExtra("license", "7"), 0, 1));
        assertEquals(Service.START_STICKY, service.onStartCommand(command("enter_room").putExtra("liveId", "L5"), 0, 2));
        // Waits up to 100 rounds of looper idling plus a 20 ms sleep for the join to be reported.
        for (int i = 0; i < 100 && joined.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("L5 12", joined.get(0));
        assertEquals(Service.START_STICKY, service.onStartCommand(command("quit_room"), 0, 3));

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(command("pause"), 0, 4));
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 5));
        // The platform passes a null intent when it restarts a sticky service, so this case must
        // not throw, and the service is not kept.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 6));
    }
}
