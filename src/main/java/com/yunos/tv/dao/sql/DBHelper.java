/*
 * Creates, on the first open of a new file, every table that the DAOs of this package and the app
 * store use, all in one SQLite file. The four program tables share one column list, and the other
 * tables get their own. Callers reach it through getInstance, which keeps one helper per
 * application context. SQLiteOpenHelper opens the file lazily, and that first open runs onCreate
 * when the file is new.
 */
package com.yunos.tv.dao.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yunos.tv.dao.sql.appstore.SqlAppInstalledDao;
import com.yunos.tv.dao.sql.appstore.SqlAppSyncFailureDao;

/**
 * The app's user-data database: play history and favourites (local and the signed-in user's
 * copies from the server), program and live reservations, favourite play lists, and the app
 * store's records.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "yingshi.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an older file.
     */
    private static final int DB_VERSION = 1;

    /** The columns of a program row (history and favourite tables). */
    static final String PROGRAM_COLUMNS = "("
            + "'id' TEXT PRIMARY KEY, 'name' TEXT, 'picUrl' TEXT, 'rateType' INTEGER, 'showType' INTEGER, "
            + "'playType' INTEGER, 'viewPoint' TEXT, 'viewType' TEXT, 'viewTag' TEXT, 'fileCount' INTEGER, "
            + "'isDynCount' INTEGER, 'lastSequence' INTEGER, 'from_' INTEGER, 'date' INTEGER, 'isOld' INTEGER, "
            + "'isPrevue' INTEGER, 'price' INTEGER, 'reserve1' TEXT, 'reserve2' TEXT, 'reserve3' TEXT, "
            + "'reserve4' TEXT, 'reserve5' TEXT, 'lastplayFileName' TEXT, 'lastFileId' TEXT, "
            + "'lastplayPosition' INTEGER, 'huazhiIndex' INTEGER, 'fileId' TEXT, 'mark' TEXT, 'score' TEXT, "
            + "'belong' TEXT, 'tag' TEXT, 'source' TEXT, 'duration' INTEGER, 'languageCode' TEXT, "
            + "'languageVid' TEXT, 'lastTsInfo' TEXT, 'playStartTime' INTEGER, 'playEndTime' INTEGER, "
            + "'strJson' TEXT, 'user' TEXT, 'isShow' INTEGER DEFAULT 1, 'isUpdate' INTEGER DEFAULT 0, "
            + "'haveUpdate' TEXT, 'isDelete' INTEGER DEFAULT 0)";

    /**
     * Together with sContext, caches the helper for one application context.
     */
    private static DBHelper sInstance;
    private static Context sContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** The one helper of the app's database (of the running application). */
    public static synchronized DBHelper getInstance(Context context) {
        // Reduces any context to its application's, so an activity passed in neither makes a new
        // helper nor is kept by the static field.
        Context appContext = context.getApplicationContext();
        // Compared by identity: a different application context object replaces the cached helper
        // with a new one.
        if (sInstance == null || sContext != appContext) {
            sInstance = new DBHelper(appContext);
            sContext = appContext;
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{SqlLastplayDao.TABLE_NAME, SqlFavorDao.TABLE_NAME,
                SqlNetLastplayDao.TABLE_NAME, SqlNetFavorDao.TABLE_NAME}) {
            // Table names are quoted and come from the DAOs' constants. IF NOT EXISTS lets
            // onUpgrade rerun this without error on tables already there.
            db.execSQL("CREATE TABLE IF NOT EXISTS '" + table + "' " + PROGRAM_COLUMNS + ";");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS '" + SqlProgramReservationDao.TABLE_NAME + "' ("
                + "'id' TEXT PRIMARY KEY, 'show_id' TEXT, 'liveId' TEXT, 'name' TEXT, 'picUrl' TEXT, 'date' INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS '" + SqlLiveReservationDao.TABLE_NAME + "' ("
                + "'liveId' TEXT PRIMARY KEY, 'json' TEXT, 'date' INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS '" + SqlPlayListDao.TABLE_NAME + "' ("
                + "'id' TEXT PRIMARY KEY, 'title' TEXT, 'iconUrl' TEXT, 'uriContent' TEXT, 'strJson' TEXT, 'date' INTEGER);");
        // The app store tables are created by their own DAOs, on the same db handle, inside this
        // call.
        new SqlAppInstalledDao().createAppInstalledDb(db);
        new SqlAppSyncFailureDao().createAppSyncFailureDao(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables already present keep their columns and rows. Only tables missing from the file
        // are created.
        onCreate(db);
    }
}
