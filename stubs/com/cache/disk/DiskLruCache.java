/* Stand-in for a disk LRU cache library (com.cache.disk.DiskLruCache): entries of valueCount
 * files in a folder, written through an Editor (visible on commit) and read through a Snapshot;
 * past maxSize the least recently used entries are deleted. */
package com.cache.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public final class DiskLruCache implements Closeable {

    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * This stub ignores appVersion and keeps no journal, whereas the library records the version
     * in a journal and clears the cache when it changes.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The entry's snapshot, or null when it has none. */
    public synchronized Snapshot get(String key) throws IOException {
        InputStream[] ins = new InputStream[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i);
            if (!f.isFile()) {
                for (int j = 0; j < i; j++) {
                    ins[j].close();
                }
                return null;
            }
            f.setLastModified(System.currentTimeMillis());
            ins[i] = new FileInputStream(f);
        }
        return new Snapshot(ins);
    }

    /**
     * This stub always returns a new Editor, whereas the library returns null while another edit
     * of the same key is still open.
     */
    public synchronized Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    public synchronized void remove(String key) {
        for (int i = 0; i < valueCount; i++) {
            file(key, i).delete();
        }
    }

    public synchronized void flush() throws IOException {
        trim();
    }

    @Override
    public synchronized void close() {
    }

    private void trim() {
        File[] files = directory.listFiles((dir, name) -> !name.endsWith(".tmp"));
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Snapshot implements Closeable {

        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // closing
                }
            }
        }
    }

    public final class Editor {

        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File tmp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmp(index));
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File tmp = tmp(i);
                    if (tmp.isFile() && !tmp.renameTo(file(key, i))) {
                        throw new IOException("can't commit " + key);
                    }
                }
                trim();
            }
        }

        public void abort() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                tmp(i).delete();
            }
        }
    }
}
