/*
 * Each subclass names one table of the shared database and turns cursor rows into its own type,
 * while the DBHelper is looked up again on every call. Every write goes through a method that
 * holds the static lock, so writes from all tables run one at a time; reads take no lock. Most
 * failures are caught and logged. The method then returns -1 for insert and replace, 0 for update
 * and delete, and an empty or partial list for queries.
 */
package com.yunos.tv.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yunos.tv.config.BusinessConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the app's database (DBHelper), rows read as T; writes take the shared write lock.
 * Values always go in as parameters.
 */
public abstract class BaseSqlDao<T> {

    private static final String TAG = "BaseSqlDao";

    /** Taken by every write to the database, by every table. */
    protected static final Object _writeLock = new Object();

    private final String mTableName;

    public BaseSqlDao(String tableName) {
        mTableName = tableName;
    }

    public String getTableName() {
        return mTableName;
    }

    /**
     * Goes through BusinessConfig's application context on every call. DBHelper.getInstance keeps
     * one helper per application context, so repeated calls reuse it.
     */
    public static DBHelper getDBHelper() {
        return DBHelper.getInstance(BusinessConfig.getAppContext());
    }

    /**
     * Called with the cursor already on the row. Returning null makes queryForList skip that row.
     */
    public abstract T cursorRowToObject(Cursor c);

    public long insert(ContentValues values) {
        synchronized (_writeLock) {
            try {
                return getDBHelper().getWritableDatabase().insert(mTableName, null, values);
            } catch (Exception e) {
                Log.w(TAG, "insert " + mTableName, e);
                // SQLiteDatabase.insert itself also returns -1 on failure, so -1 is the single
                // failure value for callers.
                return -1;
            }
        }
    }

    /** Inserts the row, or replaces the row of the same key. */
    public long replace(ContentValues values) {
        synchronized (_writeLock) {
            try {
                // SQLite's REPLACE deletes a row that clashes on a unique key and inserts the new
                // one. Columns absent from values therefore fall back to their defaults instead of
                // keeping their old contents.
                return getDBHelper().getWritableDatabase().replace(mTableName, null, values);
            } catch (Exception e) {
                Log.w(TAG, "replace " + mTableName, e);
                return -1;
            }
        }
    }

    /** Inserts or replaces the rows in one transaction. */
    public void replace(ContentValues[] rows) {
        synchronized (_writeLock) {
            // Opened outside the try, so a failure to open the database reaches the caller instead
            // of being logged.
            SQLiteDatabase db = getDBHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues values : rows) {
                    db.replace(mTableName, null, values);
                }
                // Reached only if the loop ran without throwing. An exception, for example from a
                // null rows array, leaves the transaction unmarked, and endTransaction rolls back
                // the rows already written.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.w(TAG, "replace " + mTableName, e);
            } finally {
                db.endTransaction();
            }
        }
    }

    public long update(ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (_writeLock) {
            try {
                return getDBHelper().getWritableDatabase().update(mTableName, values, whereClause, whereArgs);
            } catch (Exception e) {
                Log.w(TAG, "update " + mTableName, e);
                return 0;
            }
        }
    }

    public long delete(String whereClause, String[] whereArgs) {
        synchronized (_writeLock) {
            try {
                return getDBHelper().getWritableDatabase().delete(mTableName, whereClause, whereArgs);
            } catch (Exception e) {
                Log.w(TAG, "delete " + mTableName, e);
                return 0;
            }
        }
    }

    /** Deletes the row of that id. */
    public long delete(String id) {
        // The id column is the primary key of the program and play-list tables, so this removes at
        // most one row. Tables keyed otherwise call delete with their own clause.
        return delete("id=?", new String[]{id});
    }

    public long clear() {
        // A null where clause deletes every row and returns how many there were.
        return delete(null, null);
    }

    public List<T> queryForList(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                String having, String orderBy) {
        return queryForList(columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public List<T> queryForList(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            // Reads do not take the write lock.
            SQLiteDatabase db = getDBHelper().getReadableDatabase();
            c = db.query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (c.moveToNext()) {
                T item = cursorRowToObject(c);
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // An exception from the query or from cursorRowToObject ends the loop, but the rows
            // already mapped are still returned.
            Log.w(TAG, "query " + mTableName, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public T queryForObject(String[] columns, String selection, String[] selectionArgs, String groupBy,
                            String having, String orderBy) {
        // Asks SQLite for one row. The result is null when nothing matches or the query failed.
        List<T> list = queryForList(columns, selection, selectionArgs, groupBy, having, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
