/*
 * Checks that OttUtManager, when a play ends in an error, sends the event with id 12003 carrying
 * the CDN and P2P byte totals taken from UtPublicInfo. PlayerTestSupport boots the player with the
 * temporary folder as its data root, and clearProperties removes its system properties after the
 * test.
 */
package com.yunos.tv.player.ut;

import static org.junit.Assert.assertEquals;

import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.playvideo.PlayerTestSupport;

import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics events that OttUtManager hands to its listeners. */
@RunWith(RobolectricTestRunner.class)
public class OttUtManagerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void clearProperties() {
        PlayerTestSupport.clearProperties();
    }

    @Test
    public void playEndReportsTheDownloadedBytes() throws Exception {
        PlayerTestSupport.installPlayer(data.getRoot());
        final HashMap<String, String> end = new HashMap<String, String>();
        OnPlayerUTListener listener = new OnPlayerUTListener() {
            @Override
            public void onPlayerEvent(int eventId, HashMap<String, String> params) {
                // Only the 12003 event's parameters are kept; other events are ignored.
                if (eventId == 12003) {
                    end.putAll(params);
                }
            }
        };
        OttUtManager.getInstance().addListener(listener);
        // Totals set on the shared info object are read when the event is built and reported as
        // decimal strings, e.g. 4096L as "4096".
        UtPublicInfo.getInstance().cdnDownloadTotal = 4096L;
        UtPublicInfo.getInstance().p2pDownloadTotal = 1024L;

        // An error on a fresh view with a null error still produces the event.
        OttUtManager.getInstance().onPlayerError(new OTTVideoView(RuntimeEnvironment.getApplication()), null);
        // The manager is a singleton, so removing the listener keeps it from hearing later tests'
        // events.
        OttUtManager.getInstance().removeListener(listener);

        assertEquals("4096", end.get("CDNDownloadTotalSize"));
        assertEquals("1024", end.get("P2PDownloadTotalSize"));
    }
}
