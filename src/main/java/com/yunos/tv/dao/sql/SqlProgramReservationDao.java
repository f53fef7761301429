/*
 * Keeps reservations through the lazily made shared instance. addUserReservations writes one row
 * per show id, stamped with the current time, and getUserReservationsList reads them latest first.
 * cursorRowToObject rebuilds each UserReservations from its columns.
 */
package com.yunos.tv.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.tv.entity.UserReservations;

import java.util.List;

/**
 * The user's program reservations (table program_reservation), keyed by the show's id.
 */
public class SqlProgramReservationDao extends BaseSqlDao<UserReservations> {

    public static final String TABLE_NAME = "program_reservation";

    private static SqlProgramReservationDao sInstance;

    public SqlProgramReservationDao() {
        super(TABLE_NAME);
    }

    public static synchronized SqlProgramReservationDao getDao() {
        if (sInstance == null) {
            sInstance = new SqlProgramReservationDao();
        }
        return sInstance;
    }

    @Override
    public UserReservations cursorRowToObject(Cursor c) {
        // The constructor takes id, name and picUrl; show_id and liveId are set afterwards from
        // their own columns.
        UserReservations item = new UserReservations(c.getString(c.getColumnIndex("id")),
                c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("picUrl")));
        item.show_id = c.getString(c.getColumnIndex("show_id"));
        item.liveId = c.getString(c.getColumnIndex("liveId"));
        return item;
    }

    public static void addUserReservations(UserReservations item) {
        // Without an item or an id nothing is stored, because id is the row's key.
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("show_id", item.show_id);
        values.put("liveId", item.liveId);
        values.put("name", item.name);
        values.put("picUrl", item.picUrl);
        // The date is always the time of this call, not one from the item, so the most recently
        // added reservation comes first in getUserReservationsList.
        values.put("date", System.currentTimeMillis());
        getDao().replace(values);
    }

    public static List<UserReservations> getUserReservationsList() {
        return getDao().queryForList(null, null, null, null, null, "date desc");
    }

    public static void deleteById(String id) {
        if (!TextUtils.isEmpty(id)) {
            getDao().delete(id);
        }
    }

    public static void deleteAll() {
        getDao().clear();
    }
}
