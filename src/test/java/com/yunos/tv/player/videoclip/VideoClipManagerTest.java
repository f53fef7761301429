/*
 * Checks that VideoClipManager fetches an m3u8 playlist, resolves each relative segment line
 * against the playlist's folder, downloads the segments and writes them in order into one file
 * that is found later by an equal VideoClipKey. The served files sit in the temporary folder that
 * ServerData's property points at, under "http/<host>/<path>", and tearDown clears the property.
 */
package com.yunos.tv.player.videoclip;

import static org.junit.Assert.assertEquals;

import com.yunos.tv.player.OTTPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerData;

/** A card's short video is fetched segment by segment and kept as one file under its key. */
@RunWith(RobolectricTestRunner.class)
public class VideoClipManagerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(ServerData.PROPERTY);
    }

    private void serve(String path, String body) throws Exception {
        // Files go under the host cdn.example, matching the URLs the test asks for.
        File file = new File(data.getRoot(), "http/cdn.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPlaylistsRelativeSegmentsAreFetchedAndMergedIntoTheClip() throws Exception {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        // The property is set before the manager's context is given, so every lookup goes to this
        // test's folder.
        OTTPlayer.getInstance().initContext(RuntimeEnvironment.getApplication());
        serve("clip/v1.m3u8", "#EXTM3U\n#EXTINF:5,\nseg0.ts?k=1\n#EXTINF:5,\nseg1.ts?k=1\n");
        serve("clip/seg0.ts", "first-");
        serve("clip/seg1.ts", "second");

        // No wait follows: the clip file is read right after this call returns.
        VideoClipManager.getInstance().cacheClip("http://cdn.example/clip/v1.m3u8", new HashMap<String, String>(),
                new VideoClipKey("7", "XC1", "2", ""));

        // A new key with equal values finds the same clip, so keys match by value.
        String path = VideoClipManager.getInstance().getClipCachePath(new VideoClipKey("7", "XC1", "2", ""));
        // "first-" then "second": segments are joined in playlist order with nothing between them.
        assertEquals("first-second", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}
