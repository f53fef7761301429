/* Stand-in for the phenix image loader's bitmap processor: turns a decoded bitmap into the one
 * shown (e.g. rounded corners). */
package com.taobao.phenix.a;

import android.graphics.Bitmap;

public interface b {

    /** A key naming the processing, for caching. */
    String a();

    /** The processed bitmap (may be the source itself). */
    Bitmap a(String url, Bitmap source);
}
