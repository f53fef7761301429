/*
 * Keeps string values in a private SharedPreferences file, one entry per key, behind a
 * ContentProvider, with CPHelper as the static way to read and write them through the
 * ContentResolver. A read builds ACCOUNT_URI with the key as the "key" query parameter, and query
 * answers with a one-column cursor. A write goes to insert, which commits the value and then
 * notifies the key's URI. update and delete change nothing, so values are only ever set through
 * insert.
 */
package com.youku.passport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.passport.utils.Logger;

/**
 * Holds the account data (mode 0) as key/value pairs so that every process reads one copy; a
 * change is notified on ACCOUNT_URI with the key as the "key" query parameter.
 */
public class PassportProvider extends ContentProvider {
    /**
     * ACCOUNT_URI is built from this authority; query and insert ignore the path, so only the key
     * parameter and values decide what is read or written.
     */
    public static final String AUTHORITY = "com.youku.passport.account";
    public static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/account");
    private static final String PREFS = "passport_provider";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Looked up on each call; getContext() is set by the time query or insert runs.
     */
    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no key or an empty one the cursor has its column but no row, so CPHelper.load finds
        // no first row and returns null.
        String key = uri.getQueryParameter(COLUMN_KEY);
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE});
        if (!TextUtils.isEmpty(key)) {
            // A key never stored gives a row holding null, which load also returns as null, so it
            // reads the same as a stored null.
            cursor.addRow(new Object[]{prefs().getString(key, null)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No values or no key leaves nothing stored and returns null, which CPHelper.save reports
        // as false.
        String key = values == null ? null : values.getAsString(COLUMN_KEY);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // commit writes synchronously, so the value is stored before any observer is told of the
        // change.
        prefs().edit().putString(key, values.getAsString(COLUMN_VALUE)).commit();
        // For key "a" this is ACCOUNT_URI with "?key=a", so an observer can tell which value
        // changed; the same URI is returned as the sign that the write happened.
        Uri changed = ACCOUNT_URI.buildUpon().appendQueryParameter(COLUMN_KEY, key).build();
        getContext().getContentResolver().notifyChange(changed, null);
        return changed;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is updated or deleted here; both report 0 rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Reads and writes the provider's values; a provider that can't be reached reads as null and
     * saves as not handled.
     */
    public static final class CPHelper {
        private static final String TAG = "CPHelper";

        private CPHelper() {
        }

        public static String load(Context context, String key) {
            Uri uri = ACCOUNT_URI.buildUpon().appendQueryParameter(COLUMN_KEY, key).build();
            // try-with-resources closes the cursor afterwards and skips the close when query
            // returns null.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Column 0 is the only column, the value.
                    return cursor.getString(0);
                }
            } catch (Throwable e) {
                Logger.w(TAG, "load error", e);
            }
            return null;
        }

        public static boolean save(Context context, String key, String value) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            try {
                // A null from insert, for an empty key, also means false.
                return context.getContentResolver().insert(ACCOUNT_URI, values) != null;
            } catch (Throwable e) {
                Logger.w(TAG, "save error", e);
                return false;
            }
        }
    }
}
