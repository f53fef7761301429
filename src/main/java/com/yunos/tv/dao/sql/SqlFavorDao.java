/*
 * Keeps the user's local favourite programs in the favor table, using SqlLastplayDao's mapping
 * between Program and row. Adding writes the whole program with replace, removing deletes the row,
 * and flag updates change single columns by id. Reads filter on isShow for display or on isUpdate
 * for rows still to send, newest date first. For a signed-in user, the list is merged with
 * SqlNetFavorDao's before the count is applied.
 */
package com.yunos.tv.dao.sql;

import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;

import java.util.Collections;
import java.util.List;

/**
 * The local favourites (table favor): one row a program, the latest first.
 */
public class SqlFavorDao extends BaseSqlDao<Program> {

    public static final String TABLE_NAME = "favor";

    /**
     * Created on the first call of getFavorDao, under the class lock.
     */
    private static SqlFavorDao sInstance;

    public SqlFavorDao() {
        super(TABLE_NAME);
    }

    public static synchronized SqlFavorDao getFavorDao() {
        if (sInstance == null) {
            sInstance = new SqlFavorDao();
        }
        return sInstance;
    }

    @Override
    public Program cursorRowToObject(Cursor c) {
        return SqlLastplayDao.toProgram(c);
    }

    /** Adds the program to the favourites, or removes it. */
    public static void updateFavor(Program program, boolean isAdd) {
        if (program == null || TextUtils.isEmpty(program.id)) {
            return;
        }
        if (isAdd) {
            // A program that already carries a positive dbDate keeps it, so favouriting it again
            // does not move it to the top. The date is also written back into the caller's object.
            if (program.dbDate <= 0) {
                program.dbDate = System.currentTimeMillis();
            }
            program.isShow = true;
            // Replace on the id key overwrites the whole row, so isUpdate and haveUpdate come from
            // the program as given.
            getFavorDao().replace(SqlLastplayDao.toValues(program));
        } else {
            // Removal deletes the row instead of clearing isShow.
            deleteById(program.id);
        }
    }

    public static void updateFavor(ProgramRBO rbo, boolean isAdd) {
        updateFavor(rbo == null ? null : rbo.getProgram(), isAdd);
    }

    public static List<Program> getFavorList(int count) {
        // Only shown rows are read. A count of 0 or less reads them all.
        return getFavorDao().queryForList(null, "isShow=?", new String[]{"1"}, null, null, "date desc",
                SqlLastplayDao.limit(count));
    }

    /** The favourites for other apps; a signed-in user's copies from the server come in too. */
    public static List<Program> getFavorList(int count, boolean isLogin) {
        List<Program> list = getFavorList(count);
        if (isLogin) {
            // Duplicates are found with Program.equals. For example, count 10 with 10 local and 10
            // server rows, 3 of them matching, gives 17 rows; they are sorted by dbDate, then cut
            // back to 10.
            for (Program p : SqlNetFavorDao.getFavorList(count)) {
                if (!list.contains(p)) {
                    list.add(p);
                }
            }
            Collections.sort(list, new SqlLastplayDao.addTimeComparator());
            if (count > 0 && list.size() > count) {
                list = new java.util.ArrayList<Program>(list.subList(0, count));
            }
        }
        return list;
    }

    public static List<Program> getFavorAllList(int count) {
        return getFavorDao().queryForList(null, null, null, null, null, "date desc", SqlLastplayDao.limit(count));
    }

    /** The rows not yet sent to the server. */
    public static List<Program> getFavorLocalList(int count) {
        // isUpdate 0 marks a row not yet sent. Hidden rows are included.
        return getFavorDao().queryForList(null, "isUpdate=?", new String[]{"0"}, null, null, "date desc",
                SqlLastplayDao.limit(count));
    }

    public static void deleteById(String id) {
        if (!TextUtils.isEmpty(id)) {
            getFavorDao().delete(id);
        }
    }

    public static void deleteAll() {
        getFavorDao().clear();
    }

    public static void updateLocalShow(Program p) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("isShow", p.isShow ? 1 : 0);
        // Only isShow changes; the other columns of the row are left as they are.
        getFavorDao().update(values, "id=?", new String[]{p.id});
    }

    /** Marks the programs' updates as seen. */
    public static void updateUpdateStatus(List<Program> list) {
        if (list == null) {
            return;
        }
        for (Program p : list) {
            if (p != null && !TextUtils.isEmpty(p.id)) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("haveUpdate", "0");
                getFavorDao().update(values, "id=?", new String[]{p.id});
            }
        }
    }
}
