package com.yunos.tv.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.tv.entity.Program;

import java.util.List;

/**
 * The signed-in user's play history as the server keeps it (table net_lastplay); rows the user
 * deleted stay, marked, until the server has been told.
 */
public class SqlNetLastplayDao extends BaseSqlDao<Program> {

    public static final String TABLE_NAME = "net_lastplay";

    private static SqlNetLastplayDao sInstance;

    public SqlNetLastplayDao() {
        super(TABLE_NAME);
    }

    public static synchronized SqlNetLastplayDao getNetLastPlayDao() {
        if (sInstance == null) {
            sInstance = new SqlNetLastplayDao();
        }
        return sInstance;
    }

    @Override
    public Program cursorRowToObject(Cursor c) {
        return SqlLastplayDao.toProgram(c);
    }

    public static void addLastPlayPrograms(List<Program> list) {
        if (list == null) {
            return;
        }
        for (Program p : list) {
            if (p != null && !TextUtils.isEmpty(p.id)) {
                getNetLastPlayDao().replace(SqlLastplayDao.toValues(p));
            }
        }
    }

    /** The rows not marked deleted. */
    public static List<Program> getLastplayList(int count) {
        return getNetLastPlayDao().queryForList(null, "isDelete=?", new String[]{"0"}, null, null, "date desc",
                SqlLastplayDao.limit(count));
    }

    /** The rows the user deleted that the server has not been told of. */
    public static List<Program> getLastplayDeleteList(int count) {
        return getNetLastPlayDao().queryForList(null, "isDelete=?", new String[]{"1"}, null, null, "date desc",
                SqlLastplayDao.limit(count));
    }

    public static Program getLastplayProgram(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return getNetLastPlayDao().queryForObject(null, "id=?", new String[]{id}, null, null, null);
    }

    public static void updateDeleteStatus(String id) {
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        getNetLastPlayDao().update(values, "id=?", new String[]{id});
    }

    /** Marks every row of that user deleted. */
    public static void updateDeleteStatusUser(String user) {
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        getNetLastPlayDao().update(values, "user=?", new String[]{user == null ? "" : user});
    }

    /** Writes the program's play position and time. */
    public static void updateLastplaytime(Program p, boolean isUpdate, boolean isShow) {
        ContentValues values = SqlLastplayDao.toValues(p);
        values.put("isUpdate", isUpdate ? 1 : 0);
        getNetLastPlayDao().replace(values);
    }

    public static void deleteById(String id) {
        if (!TextUtils.isEmpty(id)) {
            getNetLastPlayDao().delete(id);
        }
    }

    /** Deletes every row, or with onlySynced only those that came from the server. */
    public static void deleteAll(boolean onlySynced) {
        if (onlySynced) {
            getNetLastPlayDao().delete("isUpdate=?", new String[]{"1"});
        } else {
            getNetLastPlayDao().clear();
        }
    }
}
