/* Stand-in for the pexode image decoder's options: the bitmap config every decode uses. */
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {

    public static Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
