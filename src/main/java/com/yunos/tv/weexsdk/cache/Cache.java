/*
 * Keeps named byte payloads in up to three tiers: an optional in-memory LRU, a queue of pending
 * disk writes, and a DiskLruCache directory under the app cache dir. Reads check memory first,
 * then the pending queue, then disk, and copy disk hits into memory. A write goes to memory at
 * once. When its md5 differs from the stored one, it also joins the pending queue, and a Handler
 * on the supplied looper writes that queue to disk one entry per message. init must run before
 * cache or syncDiskCache, because it creates the pending queue.
 */
package com.yunos.tv.weexsdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.weexsdk.common.utils.DigestUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * The class is its own Handler callback, so delayed MSG_WRITE_DISK messages arrive in
 * handleMessage on the looper's thread.
 */
public class Cache implements Handler.Callback {

    private final static String TAG = "WXCache";

    private final static int MSG_WRITE_DISK = 1001;

    private final long mDiskCacheSize;
    private final int mMemoryCacheSize;
    private final String mCacheName;

    private DiskLruCache mDiskCache;
    private boolean mInitialed = false;

    private CacheStore mMemoryCache;
    private CacheStore mWriteDiskCache;
    /**
     * This is the gap between successive disk writes. cache() recomputes it from the backlog, and
     * handleMessage reuses the last value when it reschedules.
     */
    private long mWriteDiskDelay = 5000;
    /**
     * Uptime at which the queued MSG_WRITE_DISK is due, so cache() can tell whether a new write
     * should pull it earlier.
     */
    private long mLastMsgTime = 0;

    private Handler mHandler;

    /**
     * Only records sizes and builds the handler; no storage exists until init() runs.
     */
    Cache(String name, Looper looper, long diskCacheSize, int memoryCacheSize) {
        this.mCacheName = name;
        this.mDiskCacheSize = diskCacheSize;
        this.mMemoryCacheSize = memoryCacheSize;
        this.mHandler = new Handler(looper, this);
    }

    /**
     * Guarded by mInitialed, so repeated calls (one per cacheForName) open the disk cache only
     * once. A failed open leaves mDiskCache null, and disk reads and writes are then skipped while
     * the other tiers keep working.
     */
    void init() {
        if(!mInitialed) {
            mInitialed = true;
            try {
                // App version 1 and one value per entry, which is why every stream below uses
                // index 0; mDiskCacheSize caps the directory in bytes.
                mDiskCache = DiskLruCache.open(
                        new File(WeexSdk.getApplication().getCacheDir(), "weex_cache_" + mCacheName),
                        1, 1, mDiskCacheSize);
            } catch (IOException e) {
            }
            if(mDiskCache == null) {
            }
            // The pending queue shares the disk byte budget. A backlog larger than that evicts
            // least recently used entries before they ever reach disk.
            mWriteDiskCache = new CacheStore((int) mDiskCacheSize);
            // A memory size of zero or less leaves mMemoryCache null, and every null check below
            // then skips that tier.
            if(mMemoryCacheSize > 0) {
                mMemoryCache = new CacheStore(mMemoryCacheSize);
            }
        }
    }

    private DiskLruCache getFileCache() {
        return mDiskCache;
    }

    /**
     * Returns null when no tier holds the key, or when opening or deserializing the disk entry
     * throws.
     */
    public CacheInfo getCacheInfo(String key) {
        CacheInfo info = null;
        if(mMemoryCache != null) {
            info = mMemoryCache.get(key);
        }
        if(info == null) {
            if(mWriteDiskCache != null) {
                info = mWriteDiskCache.get(key);
            }
            if(info == null) {
                DiskLruCache cache = getFileCache();
                if(cache != null) {
                    ObjectInputStream is = null;
                    try {
                        // Disk entries live under the hashed key, never under the caller's key.
                        DiskLruCache.Snapshot snapshot = cache.get(getSafeKey(key));
                        if (snapshot != null) {
                            is = new ObjectInputStream(snapshot.getInputStream(0));
                            info = (CacheInfo) is.readObject();
                        }
                    } catch (Throwable e) {
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // Only disk hits with a payload are copied to memory, because the store weighs
                    // entries by data length.
                    if(mMemoryCache != null && info != null && info.data != null) {
                        mMemoryCache.put(key, info);
                    }
                }
            }
        }
        return info;
    }

    /**
     * 对比传入的缓存数据和原有缓存数据差异
     * @param newCacheInfo CacheInfo，新的缓存数据
     * @return boolean，true 表示原有缓存数据不存在或新的和原有的有差异； false 新的和原有的无差异
     */
    public boolean diff(CacheInfo newCacheInfo) {
        // Fills in newCacheInfo.md5 when it is empty, so the caller's object changes even though
        // nothing is stored. The lookup may also copy a disk entry into memory.
        boolean dirty = false;
        if(TextUtils.isEmpty(newCacheInfo.md5)) {
            newCacheInfo.md5 = DigestUtils.md5ToHex(newCacheInfo.data);
        }

        CacheInfo oldCacheInfo = getCacheInfo(newCacheInfo.key);
        if(oldCacheInfo == null || !TextUtils.equals(newCacheInfo.md5, oldCacheInfo.md5)) {
            dirty = true;
        }

        return dirty;
    }

    /**
     * 对比传入的缓存数据和原有缓存数据差异，如果有差异则写入新缓存
     * @param info CacheInfo，新的缓存数据
     * @return boolean，true 表示原有缓存数据不存在或新的和原有的有差异； false 新的和原有的无差异
     */
    public boolean cache(CacheInfo info) {
        // Memory is refreshed even when the md5 matches; only a new or changed entry is queued for
        // disk.
        if(TextUtils.isEmpty(info.md5)) {
            info.md5 = DigestUtils.md5ToHex(info.data);
        }
        boolean dirty = false;
        CacheInfo oldInfo = getCacheInfo(info.key);
        if(oldInfo == null || !TextUtils.equals(info.md5, oldInfo.md5)) {
            dirty = true;
        }
        if(mMemoryCache != null) {
            mMemoryCache.put(info.key, info);
        }
        if(dirty) {
            Log.d(TAG, String.format("Cache(%s) delayed write disk cache for key %s", mCacheName, info.key));
            mWriteDiskCache.put(info.key, info);
            // Example: with 3 entries pending the delay is 5000/3 = 1666 ms; with 10 it would be
            // 500, raised to the 1000 ms floor.
            mWriteDiskDelay = calculateMsgDelay(mWriteDiskCache.size());
            long msgTime = SystemClock.uptimeMillis() + mWriteDiskDelay;
            // A queued write is only ever moved earlier. If one is already due sooner than msgTime
            // it is left alone, so a burst of puts never keeps postponing the flush.
            if(!mHandler.hasMessages(MSG_WRITE_DISK)) {
                mLastMsgTime = msgTime;
                mHandler.sendEmptyMessageAtTime(MSG_WRITE_DISK, msgTime);
            } else if(msgTime < mLastMsgTime) {
                mLastMsgTime = msgTime;
                mHandler.removeMessages(MSG_WRITE_DISK);
                mHandler.sendEmptyMessageAtTime(MSG_WRITE_DISK, msgTime);
            }
        }
        return dirty;
    }

    /**
     * 同步方式写磁盘缓存。
     */
    public void syncDiskCache() {
        // Cancels the timed write so none stays queued after this drain. It then writes every
        // pending entry on the caller's thread until removeOne returns null.
        mHandler.removeMessages(MSG_WRITE_DISK);
        while (true) {
            CacheInfo info = mWriteDiskCache.removeOne();
            if (info != null) {
                Log.d(TAG, String.format("Cache(%s) write disk cache for key %s", mCacheName, info.key));
                DiskLruCache cache = getFileCache();
                if(cache != null) {
                    String key = getSafeKey(info.key);
                    DiskLruCache.Editor editor = null;
                    try {
                        // edit returns null while another edit of the same key is open; the entry
                        // has already left the queue, so it is then not written.
                        editor = cache.edit(key);
                    } catch (IOException e) {
                    }
                    if (editor != null) {
                        ObjectOutputStream fos = null;
                        try {
                            fos = new ObjectOutputStream(editor.newOutputStream(0));
                            fos.writeObject(info);
                            fos.flush();
                            editor.commit();
                        } catch (Throwable e) {
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                            // Rolls back a partly written entry when serialization failed; after a
                            // successful commit it does nothing.
                            editor.abortUnlessCommitted();
                        }
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * 清除缓存
     * @param removeDisk true 表示同时删除磁盘缓存；false只清除内存缓存
     */
    public void clearCache(boolean removeDisk) {
        // Clearing the pending queue discards writes not yet on disk, even when removeDisk is
        // false.
        if(mMemoryCache != null) {
            mMemoryCache.clear();
        }
        if(mWriteDiskCache != null) {
            mWriteDiskCache.clear();
            mHandler.removeMessages(MSG_WRITE_DISK);
        }
        if(removeDisk) {
            DiskLruCache cache = getFileCache();
            if(cache != null) {
                try {
                    // delete closes the cache and removes its files, so it is reopened empty. If
                    // reopening fails, mDiskCache stays null and later disk access is skipped.
                    cache.delete();
                } catch (Throwable e) {
                }
                mDiskCache = null;
                try {
                    mDiskCache = DiskLruCache.open(
                            new File(WeexSdk.getApplication().getCacheDir(), "weex_cache_" + mCacheName),
                            1, 1, mDiskCacheSize);
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Writes at most one pending entry per message. While entries remain, it reschedules
        // itself after the last delay cache() computed, so five entries at a 1000 ms delay drain
        // one per second.
        if(msg.what == MSG_WRITE_DISK) {
            CacheInfo info = mWriteDiskCache.removeOne();
            if(info != null) {
                Log.d(TAG, String.format("Cache(%s) write disk cache for key %s", mCacheName, info.key));
                DiskLruCache cache = getFileCache();
                if(cache != null) {
                    String key = getSafeKey(info.key);
                    DiskLruCache.Editor editor = null;
                    try {
                        editor = cache.edit(key);
                    } catch (IOException e) {
                    }
                    if (editor != null) {
                        ObjectOutputStream fos = null;
                        try {
                            fos = new ObjectOutputStream(editor.newOutputStream(0));
                            fos.writeObject(info);
                            editor.commit();
                        } catch (Throwable e) {
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                            editor.abortUnlessCommitted();
                        }
                    }
                }
            }
            if(mWriteDiskCache.size() > 0) {
                mLastMsgTime = SystemClock.uptimeMillis() + mWriteDiskDelay;
                mHandler.sendEmptyMessageAtTime(MSG_WRITE_DISK, mLastMsgTime);
            }
        }
        // Every message is reported as handled.
        return true;
    }

    private String getSafeKey(String key) {
        // Hashing maps any key to a fixed-length hex string within the characters DiskLruCache
        // accepts; lowercasing keeps it in lower case.
        return DigestUtils.md5ToHex(key).toLowerCase();
    }

    private long calculateMsgDelay(int size) {
        // size is at least 1 here, because cache() has just queued an entry.
        long delay = 5000 / size;
        return (delay < 1000) ? 1000 : delay;
    }

    /**
     * Pairs a byte-bounded LruCache with a key list in first-insertion order. removeOne therefore
     * hands entries out first-in first-out while eviction stays least-recently-used. size counts
     * entries, not bytes.
     */
    private static class CacheStore {
        LruCache<String, CacheInfo> mLruCache;
        private LinkedList<String> mKeys = new LinkedList<String>();

        public CacheStore(int maxSize) {
            mLruCache = new LruCache<String, CacheInfo>(maxSize) {
                @Override
                protected int sizeOf(String key, CacheInfo value) {
                    // An entry weighs its payload length, so maxSize is a byte budget on data
                    // alone.
                    return value.data.length;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, CacheInfo oldValue, CacheInfo newValue) {
                    // newValue is null on eviction, remove and evictAll, but not when put replaces
                    // a value, so the key list drops exactly the keys that left the cache.
                    if(newValue == null) {
                        mKeys.remove(key);
                    }
                }
            };
        }

        public void put(String key, CacheInfo info) {
            // A key that is put again keeps its original place in the queue.
            if(!mKeys.contains(key)) {
                mKeys.add(key);
            }
            mLruCache.put(key, info);
        }

        public CacheInfo get(String key) {
            return mLruCache.get(key);
        }

        public int size() {
            return mKeys.size();
        }

        public boolean isEmpty() {
            return mKeys.isEmpty();
        }

        public CacheInfo removeOne() {
            CacheInfo info = null;
            if(isEmpty()) {
            } else {
                // The remove below also fires entryRemoved, whose second removal of this key finds
                // nothing.
                String popKey = mKeys.removeFirst();
                info = mLruCache.remove(popKey);
            }
            return info;
        }

        public void clear() {
            mKeys.clear();
            mLruCache.evictAll();
        }
    }
}
