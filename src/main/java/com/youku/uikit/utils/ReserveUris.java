package com.youku.uikit.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.yingshi.boutique.BuildConfig;

/** The URIs of the user's own lists (history, reservations) and the intent a URI opens. */
public class ReserveUris {
    /** My yingshi's rows: 0 history, 2 reservations. */
    public static final String URI_MY_HISTORY = BuildConfig.YINGSHI_SCHEME + "://my_yingshi?firstSelectRow=0";
    public static final String URI_MY_RESERVE = BuildConfig.YINGSHI_SCHEME + "://my_yingshi?firstSelectRow=2";

    /** The view intent of the URI, or null for an empty one. */
    public static Intent getIntentFromUri(String uri) {
        return TextUtils.isEmpty(uri) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
