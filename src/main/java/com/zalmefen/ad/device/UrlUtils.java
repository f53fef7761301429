package com.zalmefen.ad.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks on the urls ads navigate to.
 */
public class UrlUtils {

    /** True when an activity of this device opens the url. */
    public static boolean isUrlAvailable(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
