/*
 * Runs the P2P process end to end under Robolectric, then tests the peer block cache on its own.
 * The first test fakes the :p2p process, creates its application and both services, waits for the
 * push client, then configures and starts P2P through the stub. It then starts a load and feeds a
 * lookup answer through the push receiver. Each step depends on state the earlier steps set up.
 * The second test fills the shared buffer manager out of order and peeks by position.
 */
package com.calbetra.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;

import com.calbetra.m3u8Proxy.IP2p;
import com.taobao.accs.ACCSClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RemoteP2pServiceTest {

    @Test
    public void startsFromConfigAndHandsAccsMessagesToTheLoader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the P2P services run in the :p2p process, whose Application is RemoteP2pApplication
        ActivityManager.RunningAppProcessInfo p2pProcess =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":p2p", Process.myPid(), null);
        // The shadowed ActivityManager reports a single running process, named package:p2p, with
        // this pid, so any lookup of the current process name sees the :p2p process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p2pProcess));
        RemoteP2pApplication p2pApp = new RemoteP2pApplication();
        // attachBaseContext is protected, so reflection calls it to give the hand-made application
        // its base context before onCreate runs.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(p2pApp, app);
        p2pApp.onCreate();
        Robolectric.buildService(RemoteP2pService.class).create().startCommand(0, 1);
        Robolectric.buildService(BackgroundAccsInitService.class).create().startCommand(0, 1);
        // Waits at most 100 × 50 ms = 5 s for the push client to exist. On timeout the loop ends
        // quietly and the later steps fail instead.
        for (int i = 0; i < 100 && ACCSClient.getAccsClient() == null; i++) {
            Thread.sleep(50);
        }

        P2pServiceStub stub = AppBootstrap.getInstance().getStub();
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("p2p_max_peer_count", "8");
        config.put("p2p_stun_host", "127.0.0.1");
        config.put("p2p_check_nat_type", "0");
        // Config values are strings; the assert below shows that "8" reaches
        // P2pConfig.maxPeerCount as the int 8.
        stub.setConfig(config);
        assertEquals(8, P2pConfig.maxPeerCount);
        stub.setInfo(P2pManager2.INFO_LOCATION, "{\"isp\":\"t\",\"countryId\":\"1\",\"areaId\":\"2\","
                + "\"regionId\":\"3\",\"cityId\":\"4\",\"ispId\":\"5\",\"ip\":\"127.0.0.1\"}");
        // A return of 0 is the result expected once the config and the location info above have
        // been set.
        assertEquals(0, stub.startP2p(app, "app-key"));

        IP2p loader = stub.getP2p();
        ArrayList<String> ts = new ArrayList<String>();
        ts.add("http://cdn.test/v/seg_1");
        loader.startLoad("http://cdn.test/v/index.m3u8", ts, 0, 0, false, false, false, true, null);

        // the signalling server answers the lookup through the push service with one device
        JSONObject device = new JSONObject().put("deviceId", "peer-1").put("app", "1").put("ip", "127.0.0.2");
        // The message type is sent as the enum's ordinal. The flag is the same m3u8 URL given to
        // startLoad, which ties the answer to the load started above.
        JSONObject lookup = new JSONObject().put("type", SignalDataTypeEnum.LOOKUP_INFO.ordinal())
                .put("flag", "http://cdn.test/v/index.m3u8").put("dev_info", new JSONArray().put(device));
        BackgroundAccsReceiverService receiver = Robolectric.buildService(BackgroundAccsReceiverService.class).create().get();
        receiver.onData("ottmsg", null, "1", lookup.toString().getBytes(), null);
        // Idling the main looper runs whatever the receiver posted, before the environment and
        // offer count are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(P2PEnvMgr.getInstance().isEnvReady());
        // the loader offered a connection to the device it was handed
        assertEquals(1, IceAgent.getCreateOfferCount(true));
    }

    /** Peer blocks that arrive out of order: a peek finds the earlier block behind the later one. */
    @Test
    public void peekFindsABlockThatArrivedAfterALaterOne() {
        PeerCacheBufferManager buffers = PeerCacheBufferManager.getInstance();
        buffers.clearAll();
        buffers.addByteBuffer(1000, 500, ByteBuffer.wrap(new byte[500]), "seg_1", "", 0);
        buffers.addByteBuffer(1000, 0, ByteBuffer.wrap(new byte[500]), "seg_1", "", 0);
        // Both blocks are 500 bytes of a 1000-byte total, starting at 500 and 0. Position 100
        // falls in the block at 0, even though that block was added second.
        assertEquals(0, buffers.peekByteBuffer(100).begin);
        // the later block is kept for its own position
        assertEquals(500, buffers.peekByteBuffer(600).begin);
        // The manager is a singleton, so it is cleared before and after the test to keep other
        // tests in the run from seeing these blocks.
        buffers.clearAll();
    }
}
