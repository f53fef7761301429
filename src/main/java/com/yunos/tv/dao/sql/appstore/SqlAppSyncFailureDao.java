/*
 * Tracks packages whose sync failed, as one row per package in syncFailureRecord, with every
 * column stored as text. replace inserts or overwrites a package's row and needs a non-empty
 * package name and status. getRecord lists rows by ascending rowid, and delete removes one
 * package. Callers share one instance from getSqlAppSyncFailureDao.
 */
package com.yunos.tv.dao.sql.appstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.StringUtils;
import com.yunos.tv.dao.sql.BaseSqlDao;
import com.yunos.tv.entity.AppSyncFailureItemdb;

import java.util.List;

/**
 * 数据库访问类.
 */
public class SqlAppSyncFailureDao extends BaseSqlDao<AppSyncFailureItemdb> {

	private static final String TABLE_NAME = "syncFailureRecord";
	
	private static SqlAppSyncFailureDao mSqlAppSyncFailureDao = null;

	public SqlAppSyncFailureDao() {
		super(TABLE_NAME);
	}

	/**
	 * Creates the sync failure table.
	 *
	 * @param db the db
	 */
	public void createAppSyncFailureDao(SQLiteDatabase db) {
		// packageName is the primary key, so a second failure for the same package overwrites the
		// first; versionCode is text here, unlike the installed-apps table.
		String sql = "CREATE TABLE IF NOT EXISTS " + "'" + TABLE_NAME + "'" + 
				" (" + 
				"'packageName' TEXT PRIMARY KEY, " + 
				"'versionCode' TEXT, " +
				"'versionName' TEXT, " +
				"'curStatus' TEXT, " +
				"'isFromAppStore' TEXT" +
				")" +
				";";
		
		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.d("BaseSqlDao", "sql="+sql);
		}
		
		db.execSQL(sql);
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static SqlAppSyncFailureDao getSqlAppSyncFailureDao() {
		if (mSqlAppSyncFailureDao == null) {
			mSqlAppSyncFailureDao = new SqlAppSyncFailureDao();
		}
		return mSqlAppSyncFailureDao;
	}

	@Override
	public AppSyncFailureItemdb cursorRowToObject(Cursor c) {
		// Reads all five columns without checking for them, so it needs a cursor from a query that
		// returns every column.
		AppSyncFailureItemdb abFailureItemdb = new AppSyncFailureItemdb();
		abFailureItemdb.packageName = c.getString(c.getColumnIndex("packageName"));
		abFailureItemdb.versionCode = c.getString(c.getColumnIndex("versionCode"));
		abFailureItemdb.versionName = c.getString(c.getColumnIndex("versionName"));
		abFailureItemdb.curStatus = c.getString(c.getColumnIndex("curStatus"));
		abFailureItemdb.isFromAppStore = c.getString(c.getColumnIndex("isFromAppStore"));
		return abFailureItemdb;
	}

	/**
	 * A null or empty package name or status returns without writing; the version fields and
	 * isFromAppStore may be null.
	 */
	public void replace(String packageName, String versionCode, String versionName, String curStatus,String isFromAppStore) {
		if (StringUtils.isEmpty(packageName) || StringUtils.isEmpty(curStatus)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);
		values.put("versionCode", versionCode);
		values.put("versionName", versionName);
		values.put("curStatus", curStatus);
		values.put("isFromAppStore", isFromAppStore);
		super.replace(values);
	}

	public List<AppSyncFailureItemdb> getRecord() {
		// Orders rows by ascending rowid, lowest first.
		return super.queryForList(null, null, null, null, null, "rowid asc");
	}

	@Override
	public long delete(String packageName) {
		// An empty package name returns 0 without touching the database.
		if (StringUtils.isEmpty(packageName)) {
			return 0;
		}
		
		return super.delete("packageName=?", new String[]{packageName});
	}
}
