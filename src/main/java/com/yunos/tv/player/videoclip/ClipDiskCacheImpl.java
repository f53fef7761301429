package com.yunos.tv.player.videoclip;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps the clip folder under a size: the file just used is marked newest, then the least
 * recently used files are deleted while the folder is over the size.
 */
public class ClipDiskCacheImpl implements ClipDiskCache {
    private final long maxSize;

    public ClipDiskCacheImpl(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized void update(File file) throws IOException {
        HttpNetTool.FileUtils.touch(file);
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            if (!files[i].equals(file)) {
                long length = files[i].length();
                if (files[i].delete()) {
                    total -= length;
                }
            }
        }
    }
}
