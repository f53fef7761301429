package com.yunos.tv.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.tv.entity.Program;

import java.util.List;

/**
 * The signed-in user's favourites as the server keeps them (table net_favor); rows the user
 * removed stay, marked, until the server has been told.
 */
public class SqlNetFavorDao extends BaseSqlDao<Program> {

    public static final String TABLE_NAME = "net_favor";

    private static SqlNetFavorDao sInstance;

    public SqlNetFavorDao() {
        super(TABLE_NAME);
    }

    public static synchronized SqlNetFavorDao getNetFavorDao() {
        if (sInstance == null) {
            sInstance = new SqlNetFavorDao();
        }
        return sInstance;
    }

    @Override
    public Program cursorRowToObject(Cursor c) {
        return SqlLastplayDao.toProgram(c);
    }

    /** Writes the program's row, or with isAdd false removes it. */
    public static void updateFavor(Program p, boolean isAdd, boolean isUpdate) {
        if (p == null || TextUtils.isEmpty(p.id)) {
            return;
        }
        if (isAdd) {
            ContentValues values = SqlLastplayDao.toValues(p);
            values.put("isUpdate", isUpdate ? 1 : 0);
            getNetFavorDao().replace(values);
        } else {
            deleteById(p.id);
        }
    }

    public static void updateFavorList(List<Program> list) {
        if (list == null) {
            return;
        }
        for (Program p : list) {
            updateFavor(p, true, p != null && p.isUpdate);
        }
    }

    /** The rows not marked removed. */
    public static List<Program> getFavorList(int count) {
        return getNetFavorDao().queryForList(null, "isDelete=?", new String[]{"0"}, null, null, "date desc",
                SqlLastplayDao.limit(count));
    }

    /** The rows the user removed that the server has not been told of. */
    public static List<Program> getUpdateNeedDeleteList() {
        return getNetFavorDao().queryForList(null, "isDelete=?", new String[]{"1"}, null, null, "date desc");
    }

    public static void updateDeleteStatus(Program p) {
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        getNetFavorDao().update(values, "id=?", new String[]{p.id});
    }

    /** Marks every row of that user removed. */
    public static void updateDeleteStatusUser(String user) {
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        getNetFavorDao().update(values, "user=?", new String[]{user == null ? "" : user});
    }

    public static void deleteById(String id) {
        if (!TextUtils.isEmpty(id)) {
            getNetFavorDao().delete(id);
        }
    }

    public static void deleteAll() {
        getNetFavorDao().clear();
    }
}
