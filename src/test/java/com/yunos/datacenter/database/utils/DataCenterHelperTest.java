/*
 * Checks DataCenterHelper.delete in two states. While the data center package is missing, it
 * returns 0. Once the package is installed and a provider is registered at its authority, it
 * passes the delete to that provider at the table's URI and returns the provider's count.
 */
package com.yunos.datacenter.database.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCenterHelperTest {

    /** The data center's provider: counts the rows deleted from a table as its path says. */
    public static class FakeDataCenter extends ContentProvider {
        /**
         * Static so the test can read the URI after the resolver's instance has handled the call.
         */
        static Uri lastUri;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            lastUri = uri;
            // A fixed count, so the test can tell that the provider's result is what delete
            // returns.
            return 3;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** Without the data center nothing happens; with it, a delete reaches its table. */
    @Test
    public void deletesThroughTheDataCenterOnlyWhenInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // With no package and no provider yet, the helper returns 0 for the VIDEO_HISTORY table.
        assertEquals(0, new DataCenterHelper(app).delete(DataCenterHelper.DataType.VIDEO_HISTORY, null, null));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.yunos.datacenter";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package manager now reports the data center as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(FakeDataCenter.class, DataCenterContract.AUTHORITY);

        assertEquals(3, new DataCenterHelper(app).delete(DataCenterHelper.DataType.VIDEO_HISTORY, "id=?", new String[] {"1"}));
        // VIDEO_HISTORY maps to the path table_video_history under CONTENT_URI_DB.
        assertEquals(DataCenterContract.CONTENT_URI_DB + "/table_video_history", String.valueOf(FakeDataCenter.lastUri));
    }
}
