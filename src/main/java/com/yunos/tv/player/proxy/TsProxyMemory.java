/*
 * Keeps three pools of reusable byte buffers of 1 KB, 4 KB and 20 KB, so callers can recycle
 * buffers instead of allocating new ones. A get takes the oldest pooled buffer and zero-fills it,
 * or allocates a fresh buffer of the pool's size when the pool is empty. An add returns a buffer
 * to its pool, but only while the config flag OTT_PLAYERSDK_CARD_FRAME is true; getInstance
 * re-reads that flag at most once every 100 seconds. Every pool method is synchronized on the
 * instance.
 */
package com.yunos.tv.player.proxy;

import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;

import java.util.ArrayList;
import java.util.Arrays;

public class TsProxyMemory {
    private static TsProxyMemory instance = null;
    private ArrayList<byte[]> local1KBMem = new ArrayList<byte[]>();
    private ArrayList<byte[]> local4KBMem = new ArrayList<byte[]>();
    private ArrayList<byte[]> local20KBMem = new ArrayList<byte[]>();

    /**
     * Read once when the class loads, with true as the default value passed in.
     */
    public static boolean OTT_PLAYERSDK_CARD_FRAME = CloudPlayerConfig.getInstance().getConfigBoolValue("ott_playersdk_card_frame", true);

    /**
     * Starts at 0, so the first getInstance call always refreshes the flag.
     */
    private static long curTime = 0;

    public static synchronized TsProxyMemory getInstance() {
        if (instance == null) {
            synchronized (TsProxyMemory.class) {
                if (instance == null) {
                    instance = new TsProxyMemory();
                    SLog.d("TsProxyMemory", "TsProxyMemory getInstance = " + instance);
                }
            }
        }

        long newTime = System.currentTimeMillis();
        // 100 * 1000 ms is 100 seconds. For example, calls 30 s apart refresh the flag on every
        // fourth call.
        if (newTime - curTime > 100 * 1000) {
            curTime = newTime;
            OTT_PLAYERSDK_CARD_FRAME = CloudPlayerConfig.getInstance().getConfigBoolValue("ott_playersdk_card_frame", true);
        }
        return instance;
    }

    /**
     * ArrayList.contains compares arrays by identity, so the same buffer object is never pooled
     * twice, while distinct arrays with equal content both are. The length is not checked, so a
     * later get returns whatever array was added here.
     */
    public synchronized void add1KBLocalMem(byte[] array) {
        if (OTT_PLAYERSDK_CARD_FRAME && array != null) {
            if (!local1KBMem.contains(array)) {
                local1KBMem.add(array);
            }
        }
    }

    /**
     * After taking the oldest buffer, drops further oldest entries until at most 10 remain. For
     * example, 14 pooled leaves 13 after the take, then 3 are dropped, leaving 10.
     */
    public synchronized byte[] get1KBMemFromLocal() {
        byte[] array = null;
        try {
            if (local1KBMem.size() > 0) {
                array = local1KBMem.get(0);
                local1KBMem.remove(0);
                if (array != null) {
                    Arrays.fill(array, (byte) 0);
                }
                while (local1KBMem.size() > 10) {
                    local1KBMem.remove(0);
                }
            }
            else {
                array = new byte[1024];
            }
        } catch (Exception e) {

        }

        // Covers a null entry taken from the pool and any exception in the block above, so callers
        // never get null.
        if (array == null) {
            array = new byte[1024];
        }

        return array;
    }

    public synchronized void add4KBLocalMem(byte[] array) {
        if (OTT_PLAYERSDK_CARD_FRAME && array != null) {
            if (!local4KBMem.contains(array)) {
                local4KBMem.add(array);
            }
        }
    }

    /**
     * Same take, zero-fill and trim-to-10 steps as the 1 KB pool, with 4096-byte fresh buffers.
     */
    public synchronized byte[] get4KBMemFromLocal() {
        byte[] array = null;
        try {
            if (local4KBMem.size() > 0) {
                array = local4KBMem.get(0);
                local4KBMem.remove(0);
                if (array != null) {
                    Arrays.fill(array, (byte) 0);
                }
                while (local4KBMem.size() > 10) {
                    local4KBMem.remove(0);
                }
            } else {
                array = new byte[1024 * 4];
            }
        } catch (Exception e) {

        }

        if (array == null) {
            array = new byte[1024 * 4];
        }

        return array;
    }

    public synchronized void add20KBLocalMem(byte[] array) {
        if (OTT_PLAYERSDK_CARD_FRAME && array != null) {
            if (!local20KBMem.contains(array)) {
                local20KBMem.add(array);
            }
        }
    }

    /**
     * Same take, zero-fill and trim-to-10 steps as the 1 KB pool, with 20480-byte fresh buffers.
     */
    public synchronized byte[] get20KBMemFromLocal() {
        byte[] array = null;
        try {
            if (local20KBMem.size() > 0) {
                array = local20KBMem.get(0);
                local20KBMem.remove(0);
                if (array != null) {
                    Arrays.fill(array, (byte) 0);
                }
                while (local20KBMem.size() > 10) {
                    local20KBMem.remove(0);
                }
            } else {
                array = new byte[1024 * 20];
            }
        } catch (Exception e) {

        }

        if (array == null) {
            array = new byte[1024 * 20];
        }

        return array;
    }
}
