/* Stand-in for the pexode image decoder's set-up (Pexode): the byte pool and the context it
 * decodes with. Decoding itself is Glide's (see com.taobao.phenix.i.b). */
package com.taobao.pexode;

import android.content.Context;

public class b {

    /** A pool of byte buffers reused across decodes. */
    public static class BytesPool {
    }

    private static BytesPool bytesPool;
    private static Context context;

    public static void a(BytesPool pool) {
        bytesPool = pool;
    }

    public static void a(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
