package com.yunos.tv.dao.provider;

import android.net.Uri;

/**
 * The URIs of YingshiProvider, for other apps and for the observers of the lists.
 */
public class YingshiProviderMetaData {
    public static final String AUTHORITY = "com.yunos.tv.yingshi.boutique.provider.YingshiProvider";
    public static final Uri CONTENT_URI_HISTORY_LIST = Uri.parse("content://" + AUTHORITY + "/history_list");
    public static final Uri CONTENT_URI_FAVOR_LIST = Uri.parse("content://" + AUTHORITY + "/favor_list");
}
