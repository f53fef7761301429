/*
 * Keeps one row per installed package in the SQLite table appInstalled, with its open count,
 * last-open time and install time, and answers recent-app, inactive-app and cleanup-reminder
 * queries from it. Writes go through the BaseSqlDao replace, update and delete methods of the
 * shared instance from getSqlAppInstalledDao. Every write except onVersionChange then calls
 * notifyChange on the recentlyapps URI so observers can reload. The raw-query readers and the
 * read-then-write paths hold the base class's _writeLock, open the database themselves and close
 * it in finally. getRecentApps also reads the tables AppNameHolderRecord, appWhiteList and
 * appBlackList, and getInactiveApp reads appWhiteList; neither method creates them, and a query
 * failure is logged and returns whatever list was built.
 */
package com.yunos.tv.dao.sql.appstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.bean.AppInstalledInfo;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.utils.StringUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.BaseSqlDao;
import com.yunos.tv.entity.AppInstalledItemdb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库访问类
 */
public class SqlAppInstalledDao extends BaseSqlDao<AppInstalledItemdb>{
	/**
	 * Passed to BaseSqlDao and also spliced into the raw SQL of getInactiveApp and
	 * getIsNeedRemind, so a rename must keep those in step.
	 */
	private static final String TABLE_NAME = "appInstalled";
	private final String TAG = "ys-appstore-appInstallDao";

	/**
	 * Every instance method routes its table operations through this shared instance rather than
	 * through this.
	 */
	private static SqlAppInstalledDao mSqlAppInstalledDao = null;

	private final String AUTHORITY = "com.youku.taitan.tv";
	/**
	 * Used only as the target of notifyChange after writes; nothing in this class queries it.
	 */
	private final Uri CONTENT_URI_RECENTLY = Uri.parse("content://" + AUTHORITY + "/recentlyapps");

	public SqlAppInstalledDao() {
		super(TABLE_NAME);
	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless. packageName is the primary key, so replace
	 * overwrites a package's row instead of adding a second one.
	 */
	public void createAppInstalledDb(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "'" + TABLE_NAME + "'"
				+ " ("
				+ "'packageName' TEXT PRIMARY KEY, "
				+ "'appName' TEXT, "
				+ "'lastOpenTime' BIGINT, "
				+ "'openCount' INTEGER, "
				+ "'installTime' BIGINT, "
				+ "'versionCode' INTEGER, "
				+ "'versionName' TEXT, "
				+ "'size' BIGINT, "
				+ "'isSystem' INTEGER, "
				+ "'recommendDesc' TEXT"
				+ ")"
				+ ";";

		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.d(TAG, "sql=" + sql);
		}
		db.execSQL(sql);
	}

	public static SqlAppInstalledDao getSqlAppInstalledDao() {
		if (mSqlAppInstalledDao == null) {
			mSqlAppInstalledDao = new SqlAppInstalledDao();
		}
		return mSqlAppInstalledDao;
	}

	@Override
	public AppInstalledItemdb cursorRowToObject(Cursor c) {
		AppInstalledItemdb appInstalled = new AppInstalledItemdb();
		if(c.getColumnIndex("packageName")!=-1) appInstalled.packageName = c.getString(c.getColumnIndex("packageName"));
		if(c.getColumnIndex("appName")!=-1) appInstalled.appName = c.getString(c.getColumnIndex("appName"));
		if(c.getColumnIndex("lastOpenTime")!=-1) appInstalled.lastOpenTime = c.getLong(c.getColumnIndex("lastOpenTime"));
		if(c.getColumnIndex("openCount")!=-1) appInstalled.openCount = c.getInt(c.getColumnIndex("openCount"));
		if(c.getColumnIndex("installTime")!=-1) appInstalled.installTime = c.getLong(c.getColumnIndex("installTime"));
		if(c.getColumnIndex("versionCode")!=-1) appInstalled.versionCode = c.getInt(c.getColumnIndex("versionCode"));
		if(c.getColumnIndex("versionName")!=-1) appInstalled.versionName = c.getString(c.getColumnIndex("versionName"));
		if(c.getColumnIndex("size")!=-1) appInstalled.size = c.getLong(c.getColumnIndex("size"));
		if(c.getColumnIndex("isSystem")!=-1) appInstalled.isSystem = c.getInt(c.getColumnIndex("isSystem"));
		if(c.getColumnIndex("recommendDesc")!=-1) appInstalled.recommendDesc = c.getString(c.getColumnIndex("recommendDesc"));
		// iconUrl and appType are not columns of appInstalled; only the getRecentApps join with
		// AppNameHolderRecord supplies them.
		if(c.getColumnIndex("iconUrl")!=-1) appInstalled.iconUrl = c.getString(c.getColumnIndex("iconUrl"));
		if(c.getColumnIndex("appType")!=-1) appInstalled.appType = c.getInt(c.getColumnIndex("appType"));
		return appInstalled;
	}

	/**
	 * Writes a whole row, so any earlier open count for the package is lost. A null or empty
	 * package name returns without writing or notifying.
	 */
	public void add(String packageName, String appName, long installTime,
			int versionCode, String versionName, long size, boolean isSystem, String recommendDesc, boolean isFirstTime) {
		if (StringUtils.isEmpty(packageName)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);
		values.put("appName", appName);

		values.put("lastOpenTime", System.currentTimeMillis());
		// A first-time row gets 0, which getRecentlyOpenedInstalledApp (openCount>0) leaves out
		// until openCountAdd runs; getRecentApps keeps it because it filters on openCount>=0.
		values.put("openCount", isFirstTime ? 0 : 1);
		values.put("installTime", installTime);
		values.put("versionCode", versionCode);
		values.put("versionName", versionName);
		values.put("size", size);
		values.put("isSystem", isSystem ? 1 : 0);
		values.put("recommendDesc", recommendDesc);

		getSqlAppInstalledDao().replace(values);

		// With no app context the row is still written; only the notification is skipped.
		if(BusinessConfig.getAppContext() != null){
			BusinessConfig.getAppContext().getContentResolver().notifyChange(CONTENT_URI_RECENTLY, null);
			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.d(TAG, "resolver has send app add message.");
			}
		}

	}

	/**
	 * Bulk form of add for AppInstalledInfo records; a null or empty list returns without touching
	 * the table or notifying. Every row starts with openCount 0.
	 */
	public void addInstallAppInfos(List<AppInstalledInfo> info){
		if(info == null || info.size() <= 0){
			return;
		}
		// The array has exactly one slot per list entry, and i follows the iteration order.
		ContentValues[] values = new ContentValues[info.size()];
		int i = 0;
		for(AppInstalledInfo backupRecord : info){
			values[i] = new ContentValues();
			values[i].put("packageName", backupRecord.getPackageName());
			values[i].put("appName", backupRecord.getAppName());
			values[i].put("lastOpenTime", System.currentTimeMillis());
			values[i].put("openCount", 0);
			values[i].put("installTime", backupRecord.getInstallTime());
			values[i].put("versionCode", backupRecord.getVersionCode());
			values[i].put("versionName", backupRecord.getVersionName());
			values[i].put("size", backupRecord.getSize());
			values[i].put("isSystem", backupRecord.isSystem() ? 1 : 0);
			values[i].put("recommendDesc", backupRecord.getRecommendDesc());
			i++;
		}
		getSqlAppInstalledDao().replace(values);

		if(BusinessConfig.getAppContext() != null){
			BusinessConfig.getAppContext().getContentResolver().notifyChange(CONTENT_URI_RECENTLY, null);
			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.d(TAG, "resolver has send app add message.");
			}
		}
	}

	/**
	 * The read and the update share _writeLock, so two callers holding that lock cannot both read
	 * 3 and both write 4. Example: a stored count of 3 becomes 4 and lastOpenTime becomes now.
	 */
	public void openCountAdd(String packageName) {
		if (StringUtils.isEmpty(packageName)) {
			return;
		}
		synchronized (super._writeLock) {
			AppInstalledItemdb appInstalled = getSqlAppInstalledDao().queryForObject(null, "packageName=?", new String[] {packageName}, null, null, null);
	
			ContentValues values = new ContentValues();
			if (appInstalled != null) {
				values.put("openCount", appInstalled.openCount + 1);
			} else {
				// When no row exists the value 1 is computed, but the update below matches no row,
				// so nothing is inserted.
				values.put("openCount", 1);
			}
			values.put("lastOpenTime", System.currentTimeMillis());
			
			getSqlAppInstalledDao().update(values, "packageName=?", new String[]{packageName});
	
			// The notification is sent whether or not the update matched a row.
			if(BusinessConfig.getAppContext() != null){
				BusinessConfig.getAppContext().getContentResolver().notifyChange(CONTENT_URI_RECENTLY, null);
				if(Logger2.isLoggable(Log.DEBUG))
				{
					Logger2.d(TAG,"resolver has send openCount add message.");
				}
			}
		}

	}

	/**
	 * Maps package name to a last-open time in milliseconds. Null or empty keys are skipped, a
	 * null map does nothing, and a single notification follows all the updates.
	 */
	public void updateLastOpenTime(Map<String, Long> morelaunch) {
		if (morelaunch != null) {
			synchronized (super._writeLock) {
				for (String pkg : morelaunch.keySet()) {
					if (!TextUtils.isEmpty(pkg)) {
						ContentValues values = new ContentValues();
						values.put("packageName", pkg);
						values.put("lastOpenTime", morelaunch.get(pkg));
						getSqlAppInstalledDao().update(values, "packageName=?", new String[] { pkg });
					}
				}
				if (BusinessConfig.getAppContext() != null) {
					BusinessConfig.getAppContext().getContentResolver().notifyChange(CONTENT_URI_RECENTLY, null);
					if (Logger2.isLoggable(Log.DEBUG)) {
						Logger2.d(TAG, "resolver has send openTime change message.");
					}
				}
			}
		}
	}
	
	/**
	 * Returns at most appSize rows, newest first by the later of lastOpenTime and installTime. A
	 * positive catCode filters by category and then appType is ignored.
	 */
	public List<AppInstalledItemdb> getRecentApps( AppTypeEnum appType,int appSize,int catCode) {
		
		List<AppInstalledItemdb> appInstallList = new ArrayList<AppInstalledItemdb>();
		synchronized (super._writeLock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			// Example of the sort key: a row installed at 1000 and opened at 5000 sorts by 5000.
			// Blacklisted packages are always excluded.
			try {
				//系统应用需求: 白名单内的系统应用才会显示在最近打开列表,其它系统应用不显示
				KeyBuilder sql = KeyBuilder.create()
					.append("select appInstalled.packageName as packageName,")
					.append("appInstalled.appName as appName,")
					.append("appInstalled.lastOpenTime as lastOpenTime,")
					.append("appInstalled.openCount as openCount,")
					.append("appInstalled.installTime as installTime,")
					.append("appInstalled.versionCode as versionCode,")
					.append("appInstalled.versionName as versionName,")
					.append("appInstalled.size as size,")
					.append("appInstalled.isSystem as isSystem,")
					.append("appInstalled.recommendDesc as recommendDesc,")
					.append("AppNameHolderRecord.iconUrl,")
					.append("AppNameHolderRecord.appType,")
					.append("max(lastOpenTime,installTime) as lastOperateTime ")
					.append("from appInstalled left join AppNameHolderRecord ")
					.append("on AppNameHolderRecord.packageName=appInstalled.packageName ")
					.append("where openCount>=0 ")
					.append("and appInstalled.packageName not in ")
					.append("(select appInstalled.packageName from appInstalled where appInstalled.isSystem = 1 ")
					.append("and appInstalled.packageName not in ")
					.append("(select appWhiteList.packageName from appWhiteList)) ")
					.append("and appInstalled.packageName not in ")
					.append("(select appBlackList.packageName from appBlackList)");
		
				if(catCode > 0) {
					sql.append(" and AppNameHolderRecord.catCode=").append(catCode);
				}else if (appType != null) {
					// GAME needs an exact appType match. Other types also accept a null appType,
					// which includes packages with no AppNameHolderRecord row because of the left
					// join.
					if(appType == AppTypeEnum.GAME) {
						sql.append(" and (appType=").append(appType.getCode()).append(")");
					}else{
					    sql.append(" and (appType=").append(appType.getCode()).append(" or appType is null)");
					}
				}
				sql.append(" order by lastOperateTime desc ");
				// SQLite reads "limit 0,N" as offset 0 and at most N rows, so appSize 0 yields an
				// empty list.
				sql.append("limit 0,").append(appSize);
				db = getDBHelper().getWritableDatabase();
				cursor = db.rawQuery(sql.toString(), null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						appInstallList.add(cursorRowToObject(cursor));
					}
				}

			} catch (Exception e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.e(TAG, "getRecentApps" + e);
				}
			} finally {
				// Errors while closing are printed and never reach the caller.
				try {
					if (cursor != null) {
						cursor.close();
					}
					if(db != null) {
						db.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return appInstallList;
	}

	@Override
	public long delete(String packageName) {
		long aLong =  getSqlAppInstalledDao().delete("packageName=?", new String[]{packageName});

		if(BusinessConfig.getAppContext() != null){
			BusinessConfig.getAppContext().getContentResolver().notifyChange(CONTENT_URI_RECENTLY, null);
			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.d(TAG, "resolver has send app delete message.");
			}
		}

		return aLong;
	}

	/**
	 * All rows, with no filter and no ordering.
	 */
	public List<AppInstalledItemdb> getRecord() {
		return getSqlAppInstalledDao().queryForList(null, null, null, null, null, null);
	}

	/**
	 * Non-system packages opened at least once, most recently opened first.
	 */
	public List<AppInstalledItemdb> getRecentlyOpenedInstalledApp(){
		return getSqlAppInstalledDao().queryForList(null, "openCount>? and isSystem=?",
				new String[] { "0", "0" }, null, null, "lastOpenTime desc");
	}
	
	/**
	 * Returns the stored millisecond value, or 0 when the package has no row.
	 */
	public long getAppLastOpenTime(String packagename)
	{
		AppInstalledItemdb item = getSqlAppInstalledDao().queryForObject(null, "packageName=?",
				new String[]{packagename},null,null,null);
		if(item != null)
			return item.lastOpenTime;
		
		return 0;
	}

	/**
	 * Also sets lastOpenTime to now, which moves the package up in the getRecentApps ordering. It
	 * sends no notification, and a missing row makes it a no-op.
	 */
	public void onVersionChange(String packagename, int version, String versionname){

		if(StringUtils.isEmpty(packagename)){
			return;
		}

		ContentValues values = new ContentValues();
		values.put("versionCode", version);
		values.put("versionName", versionname);
		values.put("lastOpenTime", System.currentTimeMillis());
		getSqlAppInstalledDao().update(values, "packageName=?", new String[]{packagename});
	}


	/**
	 * Returns 0 both for a missing row and for a stored count of 0, so callers cannot tell the two
	 * apart.
	 */
	public int getAppOpenCount(String packagename) {

		int ret = 0;

		AppInstalledItemdb item = getSqlAppInstalledDao().queryForObject(null, "packageName=?",
				new String[]{packagename},null,null,null);

		if(item != null){
			return item.openCount;
		}

		return ret;
	}

	/**
	 * Non-system, non-whitelisted packages other than the excluded one, least recently opened
	 * first. Because packageName is the primary key, the group by merges no rows.
	 */
	public List<AppInstalledItemdb> getInactiveApp(){
		synchronized (super._writeLock) {
			List<AppInstalledItemdb> list = new ArrayList<AppInstalledItemdb>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getSqlAppInstalledDao().getDBHelper().getWritableDatabase();

				//过滤优酷
				String sql = "select * from " + TABLE_NAME + " where isSystem=0 and packageName<>'com.youku.taitan.tv' and packageName not in (select packageName from appWhiteList)" + "group by packageName order by lastOpenTime";
				c = db.rawQuery(sql, null);

				if (c != null && c.getCount() > 0) {
					while (c.moveToNext()) {
						list.add(cursorRowToObject(c));
					}
				}
			} catch (Exception e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.e(TAG, "getInactiveApp" + e);
				}
			} finally {
				try {
					if (c != null) {
						c.close();
					}
					if(db != null){
						db.close();
					}
				} catch (Exception e) {
				}
			}
			return list;
		}
	}

	/**
	 * 依据最后使用与安装时间，来查询是否需要弹出提醒
	 * @param lastuseTime 依据最近多少天没有使用为依据来进行提醒清理
	 * @param installTime 依据有多少天没有使用的基础上安装的时间为依据
	 * @return first 包名，<br/>:second 推荐语句
	 */
	public Pair<String,String> getIsNeedRemind(String pkgname, int lastuseTime, int installTime){

		// A null result means either no match or an error.
		synchronized (super._writeLock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			Pair<String, String> ret = null;
			try {
				db = getSqlAppInstalledDao().getDBHelper().getWritableDatabase();
				// strftime('%s','now') gives the current Unix time in seconds, and
				// lastOpenTime/1000 turns milliseconds into seconds, so each difference divided by
				// 86400 counts whole days. Example: now 1,000,000 s and lastOpenTime 100,000,000
				// ms give (1,000,000-100,000)/86400 = 10 days, which passes lastuseTime 7; both
				// day thresholds must pass.
				String sql = "select * , strftime('%s','now') as timeNow from " + TABLE_NAME + " where packageName" + " =?" + " and " + "(timeNow" + " - " + "lastOpenTime/1000)/86400" + ">="
				                + lastuseTime + " and " + "(timeNow" + " - " + "installTime/1000)/86400" + ">=" + installTime;
				// The package name is a bound parameter; the two day thresholds are concatenated
				// in as ints.
				c = db.rawQuery(sql, new String[]{pkgname});

				if (c != null && c.getCount() > 0) {
					AppInstalledItemdb appItem = null;
					String recommenDesc = null;
					String packgeName = null;
					// The primary key allows at most one matching row; the loop keeps the last
					// non-empty package name and description.
					while (c.moveToNext()) {
						appItem = cursorRowToObject(c);
						if(Logger2.isLoggable(Log.DEBUG)){
							Logger2.d(TAG, "remind app: " + appItem.packageName);
						}
						packgeName = !TextUtils.isEmpty(appItem.packageName) ? appItem.packageName : packgeName;
						recommenDesc = !TextUtils.isEmpty(appItem.recommendDesc) ? appItem.recommendDesc : recommenDesc;
					}
					// recommendDesc may be null when the matched row has none.
					ret = new Pair<String, String>(packgeName, recommenDesc);
				}
			} catch (Exception e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.e(TAG, "getIsNeedRemind,error: " + e);
				}
			} finally {
				try {
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.close();
					}
				} catch (Exception e) {
					if (Logger2.isLoggable(Log.ERROR)) {
						Logger2.e(TAG, "getIsNeedRemind,error: " + e);
					}
				}
			}
			return ret;
		}
	}
}
