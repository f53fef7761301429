package com.yunos.datacenter.database.utils;

import android.net.Uri;

/**
 * The datacenter content provider's address: its database, whose tables are reached by
 * CONTENT_URI_DB plus "/" and the table's name.
 */
public class DataCenterContract {
    public static final String AUTHORITY = "com.yunos.datacenter";
    public static final Uri CONTENT_URI_DB = Uri.parse("content://" + AUTHORITY + "/db");
}
