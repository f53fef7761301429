package com.yunos.tv.player.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.SceneUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

/** A stream plays through the local TS proxy while it is there, else from its own URL. */
@RunWith(RobolectricTestRunner.class)
public class TsProxyManagerTest {

    private static final String URL = "https://cdn.example/v/playlist.m3u8?psid=ab12&vid=X1";

    @After
    public void clearPort() {
        System.clearProperty(PlayerProxyClient.PORT_PROPERTY);
    }

    @Test
    public void routesThroughTheProxyOnlyWhileItListens() throws Exception {
        TsProxyManager manager = TsProxyManager.getInstance();
        manager.startProxyServer();
        // With no port property the server is not counted as started and no proxy URL is made.
        assertFalse(TsProxyManager.isStartProxy());
        assertNull(manager.getProxyUrl(URL, true, new HashMap<String, String>(), false));

        // Port 0 lets the system pick a free port; backlog 50, bound to loopback only.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty(PlayerProxyClient.PORT_PROPERTY, String.valueOf(proxy.getLocalPort()));
        try {
            manager.startProxyServer();
            assertTrue(TsProxyManager.isStartProxy());
            String local = manager.getProxyUrl(URL, true, new HashMap<String, String>(), false);
            assertTrue(local, local.startsWith("http://127.0.0.1:" + proxy.getLocalPort() + "/"));
            // The local URL keeps the original psid query value, and the client maps it back to
            // the original URL.
            assertEquals("ab12", SceneUtil.findParam(local, "psid=", "&", true));
            assertEquals(URL, PlayerProxyClient.getPlayerProxyClient().getRealUrl(local));
            String file = "file:///data/clip.mp4";
            // A file URL comes back unchanged.
            assertEquals(file, manager.getProxyUrl(file, true, null, false));
        } finally {
            proxy.close();
        }
        // Once the socket is closed the manager returns null again, without another
        // startProxyServer call.
        assertNull(manager.getProxyUrl(URL, true, new HashMap<String, String>(), false));
    }
}
