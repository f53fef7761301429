/* Stand-in for the phenix image loader's engine (Phenix): its set-up (context, caches, network
 * loader, stats listener, decoder pool). Images are loaded by Glide 3 (the app's image requests
 * hand on to it); this keeps the settings the app makes and passes the memory cache's size and
 * clearing on to Glide. */
package com.taobao.phenix.i;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

public class b {

    /** Hears each image load's outcome. */
    public interface StatsListener {
    }

    /** Where the stats listener is set. */
    public class Monitor {
        public void a(StatsListener listener) {
            statsListener = listener;
        }
    }

    /** Where the network loader is set. */
    public class NetworkLoaderBuilder {
        public void a(com.taobao.phenix.loader.network.b loader) {
            networkLoader = loader;
        }
    }

    /** Where the decoder's byte pool is made. */
    public class BytesPoolBuilder {
        public com.taobao.pexode.b.BytesPool a() {
            return bytesPool;
        }
    }

    private static final b INSTANCE = new b();

    private Context context;
    private StatsListener statsListener;
    private com.taobao.phenix.loader.network.b networkLoader;
    private final com.taobao.pexode.b.BytesPool bytesPool = new com.taobao.pexode.b.BytesPool();
    private int memCacheSize = -1;
    private int diskCacheSize = -1;
    private boolean memCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    private float forceScale = 1f;
    private boolean built;

    public static b a() {
        return INSTANCE;
    }

    public b a(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        return this;
    }

    public Monitor l() {
        return new Monitor();
    }

    /** The network loader the app set, or null. */
    public com.taobao.phenix.loader.network.b getNetworkLoader() {
        return networkLoader;
    }

    public NetworkLoaderBuilder n() {
        return new NetworkLoaderBuilder();
    }

    public BytesPoolBuilder o() {
        return new BytesPoolBuilder();
    }

    /** Memory cache size in bytes. */
    public b a(int size) {
        memCacheSize = size;
        return this;
    }

    public b a(int size, boolean purgeable) {
        return a(size);
    }

    /** Disk cache size in bytes. */
    public b b(int size) {
        diskCacheSize = size;
        return this;
    }

    public b a(boolean enabled) {
        memCacheEnabled = enabled;
        return this;
    }

    public b b(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public b a(float scale) {
        forceScale = scale;
        return this;
    }

    /** Builds the engine: a memory cache set smaller than Glide's default makes Glide keep less. */
    public void q() {
        built = true;
        if (context != null && memCacheSize >= 0) {
            final Context ctx = context;
            final MemoryCategory category = memCacheSize < 16 * 1024 * 1024 ? MemoryCategory.LOW : MemoryCategory.NORMAL;
            onMain(() -> Glide.get(ctx).setMemoryCategory(category));
        }
    }

    /** Releases the engine: the memory cache is emptied. */
    public void u() {
        v();
        built = false;
    }

    /** Empties the memory cache. */
    public void v() {
        if (context != null) {
            final Context ctx = context;
            onMain(() -> Glide.get(ctx).clearMemory());
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
