/*
 * Checks that ClipDiskCacheImpl, given a size limit in bytes, deletes the least recently modified
 * clips in its folder until the total fits, sparing the file just passed to update even when it is
 * the oldest. Four 1000-byte files against a 2500-byte limit must drop to two.
 */
package com.yunos.tv.player.videoclip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/** The clip folder keeps under its size by dropping the clips used longest ago. */
public class ClipDiskCacheImplTest {

    /**
     * Writes 1000 bytes and sets the modification time, which the cache takes as the time of last
     * use.
     */
    private static File clip(File dir, String name, long lastUsed) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1000]);
        out.close();
        file.setLastModified(lastUsed);
        return file;
    }

    @Test
    public void dropsTheLeastRecentlyUsedClipsButNotTheOneJustUsed() throws Exception {
        File dir = Files.createTempDirectory("clips").toFile();
        long now = System.currentTimeMillis();
        File oldest = clip(dir, "a", now - 30000);
        File older = clip(dir, "b", now - 20000);
        File recent = clip(dir, "c", now - 10000);
        // The oldest stamp of all, yet passed to update, so it stays; the next two oldest, a and
        // b, go, taking 4000 bytes down to 2000, within 2500.
        File justUsed = clip(dir, "d", now - 40000);

        new ClipDiskCacheImpl(2500).update(justUsed);

        assertFalse(oldest.exists());
        assertFalse(older.exists());
        assertTrue(recent.exists());
        assertTrue(justUsed.exists());
    }
}
