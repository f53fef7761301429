/*
 * Stores one serialized object per key in a folder under the context's cache dir. Reads run
 * synchronously; writes go through the idle scheduler when there is one. read and writeNow lock
 * the instance, so within this instance a read never sees a file half-written by writeNow. After
 * each write, trim deletes the least recently modified files until the folder fits maxBytes. close
 * only sets a flag: later reads return null and later writes are dropped, but writes already
 * handed to the scheduler still run.
 */
package com.youku.raptor.framework.data.impl;

import android.content.Context;

import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.foundation.idleScheduler.IdleScheduler;
import com.youku.raptor.framework.data.interfaces.DiskCache;
import com.youku.raptor.framework.data.interfaces.StreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Serialised objects in files under the app's cache folder, one per key; writes go through the
 * idle scheduler, and the oldest files are dropped past the byte limit.
 */
public class DiskCacheImpl implements DiskCache {

    private final File dir;
    private final long maxBytes;
    private final IdleScheduler idleScheduler;
    /**
     * volatile because write checks it on the caller's thread without the lock.
     */
    private volatile boolean closed;

    public DiskCacheImpl(Context context, String name, long maxBytes, IdleScheduler idleScheduler) {
        this.dir = new File(context.getCacheDir(), "raptor_" + name);
        this.maxBytes = maxBytes;
        this.idleScheduler = idleScheduler;
    }

    private File file(String key) {
        // The name is the key's hash in hex plus the key with every character other than letters,
        // digits, '_', '.' and '-' turned into '_'. The hash prefix keeps "a/b" and "a:b", which
        // both clean to "a_b", in separate files.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    @Override
    public synchronized Serializable read(String key, StreamReader reader) {
        File f = file(key);
        // A closed cache and a missing file both give null, the same as a miss.
        if (closed || !f.isFile()) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f))) {
            return reader.read(ois);
        } catch (Exception e) {
            // Any failure, such as a reader exception or a broken stream, deletes the file so the
            // bad copy is not read again, and reports a miss.
            Logger2.w("DiskCacheImpl", "read failed: " + key + ", " + e);
            f.delete();
            return null;
        }
    }

    @Override
    public void write(final String key, final Serializable data) {
        // A null key or null data is dropped silently.
        if (closed || key == null || data == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                writeNow(key, data);
            }
        };
        // Without a scheduler, the write runs at once on the caller's thread.
        if (idleScheduler != null) {
            idleScheduler.schedule(task);
        } else {
            task.run();
        }
    }

    private synchronized void writeNow(String key, Serializable data) {
        // If the folder can't be made, the write is skipped without logging.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File f = file(key);
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
            oos.writeObject(data);
        } catch (Exception e) {
            Logger2.w("DiskCacheImpl", "write failed: " + key + ", " + e);
            // A failed write removes the partial file.
            f.delete();
        }
        // Runs after every write, failed ones too, still holding the lock.
        trim();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Oldest lastModified first; reading a file does not change its timestamp, so only writes
        // count as use.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: maxBytes 100 and files of 60 (oldest), 50 and 30 bytes total 140; deleting the
        // 60-byte file leaves 80 and the loop stops. A just-written file that alone exceeds the
        // limit is deleted too.
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
