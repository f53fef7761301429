/* Stand-in for the Weex SDK's local image source: "local:///name" names a drawable of the app. */
package com.taobao.weex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImgURIUtil {

    public static Drawable getDrawableFromLoaclSrc(Context context, Uri uri) {
        String path = uri == null ? null : uri.getPath();
        if (context == null || path == null || path.length() < 2) {
            WXLogUtils.e("Local src format is invalid.");
            return null;
        }
        int id = context.getResources().getIdentifier(path.substring(1), "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
