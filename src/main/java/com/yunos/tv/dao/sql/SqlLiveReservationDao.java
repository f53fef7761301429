/*
 * Stores each live reservation as Gson JSON text in one row keyed by liveId, together with the
 * time it was added. Adding again with the same liveId replaces the row and refreshes that time.
 * The list, read newest first, then puts that reservation at the front.
 */
package com.yunos.tv.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yunos.tv.entity.LiveReservations;

import java.util.List;

/**
 * The user's live reservations (table live_reservation): each reservation as JSON, keyed by the
 * live room's id.
 */
public class SqlLiveReservationDao extends BaseSqlDao<LiveReservations> {

    public static final String TABLE_NAME = "live_reservation";

    private static final Gson GSON = new Gson();
    private static SqlLiveReservationDao sInstance;

    public SqlLiveReservationDao() {
        super(TABLE_NAME);
    }

    public static synchronized SqlLiveReservationDao getDao() {
        if (sInstance == null) {
            sInstance = new SqlLiveReservationDao();
        }
        return sInstance;
    }

    @Override
    public LiveReservations cursorRowToObject(Cursor c) {
        // Needs the json column in the projection. Otherwise getColumnIndex gives -1, getString
        // throws, and queryForList's loop ends. A NULL json makes Gson return null, and the row is
        // skipped.
        return GSON.fromJson(c.getString(c.getColumnIndex("json")), LiveReservations.class);
    }

    public static void addLiveReservations(LiveReservations item) {
        if (item == null || TextUtils.isEmpty(item.liveId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("liveId", item.liveId);
        values.put("json", GSON.toJson(item));
        // The stored time is always the current time, not a time taken from the item, so the order
        // reflects when each reservation was last added.
        values.put("date", System.currentTimeMillis());
        getDao().replace(values);
    }

    public static List<LiveReservations> getLiveReservationsList() {
        // Every row, with no limit.
        return getDao().queryForList(null, null, null, null, null, "date desc");
    }

    public static void deleteById(String liveId) {
        if (!TextUtils.isEmpty(liveId)) {
            // The key column here is liveId, so BaseSqlDao's id-based delete does not apply.
            getDao().delete("liveId=?", new String[]{liveId});
        }
    }

    public static void deleteAll() {
        getDao().clear();
    }
}
