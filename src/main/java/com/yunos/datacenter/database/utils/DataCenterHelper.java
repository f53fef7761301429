/*
 * Writes to and deletes from tables of an external data center content provider, picking the table
 * through the DataType enum, whose string form is the table name. The constructor picks a resolver
 * and checks once whether the data center package is installed. Both results are kept for the
 * helper's lifetime. delete goes through ContentResolver.delete on a per-table URI. replace packs
 * the URI, where clause, args and values into a Bundle and sends them through
 * ContentResolver.call. When the package is absent, both operations return a default without
 * touching the provider.
 */
package com.yunos.datacenter.database.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.account.AccountManager;

import java.util.Calendar;

public class DataCenterHelper {
    private final static String TAG = DataCenterHelper.class.getSimpleName();

    /**
     * Each constant carries its provider table name and toString returns it, so that name is what
     * gets compared and placed into URIs.
     */
    public static enum DataType {
        APP_LUANCHER("table_app_launcher"),
        VIDEO_HISTORY("table_video_history"),
        VIDEO_FAVOR("table_video_favor"),
        APP_HISTORY("table_app_history");

        private String mTableName;

        private DataType(String tableName) {
            mTableName = tableName;
        }

        public String toString() {
            return mTableName;
        }

        /**
         * Linear scan over all constants comparing table names exactly; null or unknown input
         * gives false.
         */
        public static boolean contain(String s) {
            boolean res = false;
            DataType[] arr = values();
            for (DataType type : arr) {
                if (type.toString().equals(s)) {
                    res = true;
                    break;
                }
            }
            return res;
        }

        /**
         * Returns the constant whose table name equals tableName, or null for null, empty or
         * unmatched names; e.g. "table_video_favor" gives VIDEO_FAVOR.
         */
        public static DataType getByTableName(String tableName) {
            DataType ret = null;
            if (!TextUtils.isEmpty(tableName)) {
                DataType[] all = DataType.values();
                for (int i = 0; i < all.length; i++) {
                    DataType dataType = all[i];
                    if (dataType.toString().equals(tableName)) {
                        ret = dataType;
                        break;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * delete and replace rely on the null returned for a null dataType to raise
     * IllegalArgumentException.
     */
    public static String getTableName(DataType dataType) {
        return dataType == null ? null : dataType.toString();
    }

    private ContentResolver resolver = null;
    private Context context;
    private String packageName = null;
    /**
     * Computed once in the constructor, so a package installed or removed later is not noticed by
     * this instance.
     */
    private boolean datacenterInstalled = false;

    public DataCenterHelper(Context context) {
        this.context = context;
        MyApplicationContentResolver myresolver = new MyApplicationContentResolver(context);
        Log.i(TAG, "DataCenterHelper MyApplicationContentResolver isInitSuccess:"
                + myresolver.isInitSuccess());
        // Falls back to the context's resolver so operations still have a resolver when the custom
        // one fails to initialise.
        if (myresolver.isInitSuccess()) {
            resolver = myresolver;
        } else {
            resolver = context.getContentResolver();
        }

        packageName = context.getPackageName();
        datacenterInstalled = isDataCenterInstalled();
    }

    private boolean isDataCenterInstalled() {
        boolean res = false;
        // When the account manager reports the data center disabled, no package lookup is made and
        // the helper behaves as if the package were absent.
        if (!AccountManager.getInstance().isDataCenterDisabled()) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = null;
            try {
                // A missing package throws NameNotFoundException, which leaves res false.
                info = pm.getApplicationInfo("com.yunos.datacenter", 0);
                if (info != null) {
                    res = true;
                }
            } catch (NameNotFoundException e) {

            }
        }
        return res;
    }

    /**
     * delete one object from db
     * 
     * @param whereclause : like "pkg=? AND protocol_url=?"
     * @param args : like new String[] {"com.tvdemo", "ali://..."}
     * @return : the number of rows affected
     */
    public int delete(DataType dataType, String whereclause, String[] args) {
        int delCount = 0;
        // Checked before the DataType, so an invalid type is not reported while the package is
        // missing.
        if (!datacenterInstalled) {
            Log.w(TAG, "datacenter not exist, ignore db operation");
            return delCount;
        }

        String tableName = getTableName(dataType);
        if (tableName == null || tableName.equals("")) {
            throw new IllegalArgumentException("invalid DataType");
        }
        Uri tableUri = buildTableUri(tableName);
        delCount = resolver.delete(tableUri, whereclause, args);

        return delCount;
    }

    /**
     * replace one object into db
     * 
     * @param values : object that want to insert into db
     * @param whereclause : like "pkg=? AND protocol_url=?"
     * @param args : like new String[] {"com.tvdemo", "ali://..."}
     * @return : the "id" returned by the provider, or -1
     */
    public long replace(DataType dataType, ContentValues values, String whereclause, String[] args) {
        long insertId = -1;
        String tableName = getTableName(dataType);
        Log.i(TAG, "replace: pkg=" + packageName + " tableName=" + tableName);

        if (!datacenterInstalled) {
            Log.w(TAG, "datacenter not exist, ignore db operation");
            return insertId;
        }

        if (tableName == null || tableName.equals("")) {
            throw new IllegalArgumentException("invalid DataType");
        }

        // Only the history and favourite types are checked; for them a too-early last_time returns
        // -1 without calling the provider.
        if (!isTimeValid(dataType, values)) {
            Log.e(TAG, "invalid time value");
            return insertId;
        }

        Bundle bundle = new Bundle();
        Uri tableUri = buildTableUri(tableName);
        bundle.putParcelable("uri", tableUri);
        bundle.putString("where", whereclause);
        bundle.putStringArray("args", args);
        bundle.putParcelable("values", values);
        // The table name also travels as the call argument besides the URI inside the bundle; the
        // provider's reply is read under "id", and a null reply leaves -1.
        Bundle resultBundle = resolver.call(DataCenterContract.CONTENT_URI_DB, "method_replace",
                tableName, bundle);
        if (resultBundle != null) {
            insertId = resultBundle.getLong("id");
        }
        return insertId;
    }

    /**
     * build uri of table
     */
    private static Uri buildTableUri(String tableName) {
        // Appends "/" and the table name to the contract URI, e.g. CONTENT_URI_DB +
        // "/table_app_history".
        String value = DataCenterContract.CONTENT_URI_DB.toString() + "/";
        return Uri.parse(value + tableName);
    }

    private boolean isTimeValid(DataType dataType, ContentValues values) {
        boolean res = true;
        if (dataType == DataType.APP_HISTORY || dataType == DataType.VIDEO_FAVOR
                || dataType == DataType.VIDEO_HISTORY) {
            // A missing last_time counts as valid; only a present value below baseTime is
            // rejected.
            Long startTime = values.getAsLong("last_time");
            if (startTime != null && startTime < baseTime) {
                res = false;
            }
        }
        return res;
    }

    // time values earlier than this are rejected
    private static long baseTime = 0;
    static {
        // set overwrites only year, month and day, so baseTime keeps the time of day at class
        // loading and differs slightly between runs.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2010, 1, 1);
        baseTime = calendar.getTimeInMillis();
    }

}
