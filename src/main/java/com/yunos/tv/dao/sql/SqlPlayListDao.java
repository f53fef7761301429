/*
 * Stores and reads favourite play lists through the shared instance from getDao. updateFavor
 * writes or removes a row, isFavor checks one id, and getFavorPlayList reads rows newest first.
 * cursorRowToObject turns each row back into a PlayListItemdb. The row's id column holds the
 * item's playListId, so every lookup and deletion goes by that id.
 */
package com.yunos.tv.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.tv.entity.PlayListItemdb;

import java.util.List;

/**
 * The user's favourite play lists and topics (table playlist_favor), keyed by the list's id, the
 * latest first.
 */
public class SqlPlayListDao extends BaseSqlDao<PlayListItemdb> {

    public static final String TABLE_NAME = "playlist_favor";

    private static SqlPlayListDao sInstance;

    public SqlPlayListDao() {
        super(TABLE_NAME);
    }

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls still share
     * one instance.
     */
    public static synchronized SqlPlayListDao getDao() {
        if (sInstance == null) {
            sInstance = new SqlPlayListDao();
        }
        return sInstance;
    }

    @Override
    public PlayListItemdb cursorRowToObject(Cursor c) {
        PlayListItemdb item = new PlayListItemdb();
        // The id column maps back to playListId, the reverse of the mapping in updateFavor.
        item.playListId = c.getString(c.getColumnIndex("id"));
        item.title = c.getString(c.getColumnIndex("title"));
        item.iconUrl = c.getString(c.getColumnIndex("iconUrl"));
        item.uriContent = c.getString(c.getColumnIndex("uriContent"));
        item.strJson = c.getString(c.getColumnIndex("strJson"));
        item.date = c.getLong(c.getColumnIndex("date"));
        return item;
    }

    public static boolean isFavor(String playListId) {
        // True only for a non-empty id that finds a row; an empty id never reaches the query.
        return !TextUtils.isEmpty(playListId)
                && getDao().queryForObject(null, "id=?", new String[]{playListId}, null, null, null) != null;
    }

    /** Keeps the list as a favourite (its date, or now when it has none), or removes it. */
    public static void updateFavor(PlayListItemdb item, boolean favor) {
        if (item == null || TextUtils.isEmpty(item.playListId)) {
            return;
        }
        if (!favor) {
            deleteById(item.playListId);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", item.playListId);
        values.put("title", item.title);
        values.put("iconUrl", item.iconUrl);
        values.put("uriContent", item.uriContent);
        values.put("strJson", item.strJson);
        // A date of 0 or less is replaced by the current time, so a newly added list without a
        // date sorts first under the date desc order of getFavorPlayList.
        values.put("date", item.date > 0 ? item.date : System.currentTimeMillis());
        getDao().replace(values);
    }

    public static List<PlayListItemdb> getFavorPlayList(int limit) {
        // The limit goes to the query as text, so 20 is passed as "20".
        return getDao().queryForList(null, null, null, null, null, "date desc", String.valueOf(limit));
    }

    public static void deleteById(String playListId) {
        if (!TextUtils.isEmpty(playListId)) {
            getDao().delete(playListId);
        }
    }

    public static void deleteAll() {
        getDao().clear();
    }
}
