/*
 * Records each program the user plays in the lastplay table, one row per program id, and serves
 * them back newest first. A Program is written with toValues and read with toProgram, which
 * SqlFavorDao also uses, so both tables hold the same columns. addLastPlayProgram writes the whole
 * row. The update methods later change single columns of an existing row by id and do nothing when
 * no row has that id. Reads choose rows by isShow, by isUpdate or by the children's filter, and
 * the signed-in variant merges SqlNetLastplayDao's rows.
 */
package com.yunos.tv.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The local play history (table lastplay): one row a program, the latest play first.
 */
public class SqlLastplayDao extends BaseSqlDao<Program> {

    public static final String TABLE_NAME = "lastplay";

    /** Children's programs: belong 2 or 3, or tag 1. */
    private static final String EDU_WHERE = "(belong=? or belong=? or tag=?)";

    private static SqlLastplayDao sInstance;

    public SqlLastplayDao() {
        super(TABLE_NAME);
    }

    /**
     * Lets a subclass keep this row mapping on another table.
     */
    protected SqlLastplayDao(String tableName) {
        super(tableName);
    }

    public static synchronized SqlLastplayDao getLastplayDao() {
        if (sInstance == null) {
            sInstance = new SqlLastplayDao();
        }
        return sInstance;
    }

    /** Newest first by the time the row was written. */
    public static class addTimeComparator implements Comparator<Program> {
        @Override
        public int compare(Program lhs, Program rhs) {
            // The reversed arguments sort by descending dbDate, so rows dated 200 and 100 come out
            // 200 first. Long.compare avoids the overflow a subtraction of longs could hit.
            return Long.compare(rhs.dbDate, lhs.dbDate);
        }
    }

    @Override
    public Program cursorRowToObject(Cursor c) {
        return toProgram(c);
    }

    /** Writes the play of the program (not of an ad). */
    public static void addLastPlayProgram(ProgramRBO rbo, boolean isAd, boolean isSync) {
        // Ad plays are never recorded.
        if (isAd || rbo == null) {
            return;
        }
        Program program = rbo.getProgram();
        if (program == null || TextUtils.isEmpty(program.id)) {
            return;
        }
        // A positive dbDate already on the program is kept and decides its place in date order.
        // Otherwise the current time is set on the caller's object.
        if (program.dbDate <= 0) {
            program.dbDate = System.currentTimeMillis();
        }
        program.isShow = true;
        // isSync true stores the row as already on the server, so getLastplayLocalList leaves it
        // out and deleteAll(true) removes it.
        program.isUpdate = isSync;
        // Replace on the id key keeps one row per program: a replay overwrites the previous row,
        // including the resume fields.
        getLastplayDao().replace(toValues(program));
    }

    public static List<Program> getLastplayList(int count) {
        return getLastplayDao().queryForList(null, "isShow=?", new String[]{"1"}, null, null, "date desc", limit(count));
    }

    /** The history for other apps; a signed-in user's copies from the server come in too. */
    public static List<Program> getLastplayList(int count, boolean isLogin) {
        // Each source is already cut to count before the merge.
        List<Program> list = getLastplayList(count);
        if (isLogin) {
            for (Program p : SqlNetLastplayDao.getLastplayList(count)) {
                // Program.equals decides duplicates, and a program in both lists keeps the local
                // row.
                if (!list.contains(p)) {
                    list.add(p);
                }
            }
            // Sorting is needed only after the merge, since each query is already date desc. For
            // example, count 5, local dates 90 and 70, and server dates 80, 60, 50 and 40 give 90,
            // 80, 70, 60, 50 after the cut.
            java.util.Collections.sort(list, new addTimeComparator());
            if (count > 0 && list.size() > count) {
                list = new ArrayList<Program>(list.subList(0, count));
            }
        }
        return list;
    }

    /** Every row, hidden ones too. */
    public static List<Program> getLastplayAllList(int count) {
        return getLastplayDao().queryForList(null, null, null, null, null, "date desc", limit(count));
    }

    /** The rows not yet sent to the server. */
    public static List<Program> getLastplayLocalList(int count) {
        // Hidden rows are included, so hidden rows not yet synced appear here too.
        return getLastplayDao().queryForList(null, "isUpdate=?", new String[]{"0"}, null, null, "date desc", limit(count));
    }

    public static List<Program> getLastplaEduList(int count) {
        // The arguments follow the placeholders in order: isShow 1, then belong 2, belong 3 and
        // tag 1.
        return getLastplayDao().queryForList(null, "isShow=? and " + EDU_WHERE, new String[]{"1", "2", "3", "1"},
                null, null, "date desc", limit(count));
    }

    public static Program getLastplayProgram(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Looks at every row, hidden or not. Returns null when the id has no row.
        return getLastplayDao().queryForObject(null, "id=?", new String[]{id}, null, null, null);
    }

    public static void deleteById(String id) {
        if (!TextUtils.isEmpty(id)) {
            getLastplayDao().delete(id);
        }
    }

    /** Deletes every row, or with onlySynced only those that came from the server. */
    public static void deleteAll(boolean onlySynced) {
        if (onlySynced) {
            // isUpdate 1 marks rows written as synced, either by addLastPlayProgram with isSync or
            // by updateLocalShow.
            getLastplayDao().delete("isUpdate=?", new String[]{"1"});
        } else {
            getLastplayDao().clear();
        }
    }

    public static void updateStrJson(String strJson, String id, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("strJson", strJson);
        // Only the strJson column changes.
        updateById(values, id);
    }

    public static void updateLocalShow(Program p, boolean isUpdate) {
        ContentValues values = new ContentValues();
        values.put("isShow", p.isShow ? 1 : 0);
        values.put("isUpdate", isUpdate ? 1 : 0);
        // Sets isShow and isUpdate together, so hiding a row also marks it as synced or pending.
        updateById(values, p.id);
    }

    /** Marks the programs' updates as seen. */
    public static void updateUpdateStatus(List<Program> list, boolean haveUpdate) {
        if (list == null) {
            return;
        }
        for (Program p : list) {
            if (p != null) {
                ContentValues values = new ContentValues();
                // Stored as the text "1" or "0" in the haveUpdate TEXT column, and read back as a
                // String by toProgram.
                values.put("haveUpdate", haveUpdate ? "1" : "0");
                updateById(values, p.id);
            }
        }
    }

    public static void updateLastPlayFilename(ProgramRBO rbo, boolean notify) {
        Program p = rbo == null ? null : rbo.getProgram();
        if (p == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("lastplayFileName", p.lastplayFileName);
        values.put("lastFileId", p.lastFileId);
        // Only the two last-file columns change. The rest of the row, such as lastplayPosition,
        // stays as written before.
        updateById(values, p.id);
    }

    public static void updateLastSequence(ProgramRBO rbo, boolean notify) {
        Program p = rbo == null ? null : rbo.getProgram();
        if (p == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("lastSequence", p.lastSequence);
        updateById(values, p.id);
    }

    private static void updateById(ContentValues values, String id) {
        // Empty or null ids are skipped, and nothing is written.
        if (!TextUtils.isEmpty(id)) {
            getLastplayDao().update(values, "id=?", new String[]{id});
        }
    }

    static String limit(int count) {
        // A count of 20 gives the clause "20". A count of 0 or less gives null, which means no
        // LIMIT.
        return count > 0 ? String.valueOf(count) : null;
    }

    /** A program's row. */
    static ContentValues toValues(Program p) {
        // Writes only the columns listed here. The remaining program columns, such as isDelete or
        // reserve1, get their defaults on replace, since REPLACE inserts a fresh row.
        ContentValues v = new ContentValues();
        v.put("id", p.id);
        v.put("name", p.name);
        v.put("picUrl", p.picUrl);
        v.put("rateType", p.rateType);
        v.put("showType", p.showType);
        v.put("playType", p.playType);
        v.put("viewPoint", p.viewPoint);
        v.put("fileCount", p.fileCount);
        v.put("lastSequence", p.lastSequence);
        v.put("from_", p.from);
        // dbDate goes to the date column that every list orders by.
        v.put("date", p.dbDate);
        v.put("isPrevue", p.isPrevue ? 1 : 0);
        v.put("price", p.price);
        v.put("lastplayFileName", p.lastplayFileName);
        v.put("lastFileId", p.lastFileId);
        v.put("lastplayPosition", p.lastplayPosition);
        v.put("huazhiIndex", p.huazhiIndex);
        v.put("fileId", p.fileId);
        v.put("mark", p.mark);
        v.put("score", p.score);
        v.put("belong", p.belong);
        v.put("tag", p.tag);
        v.put("source", p.source);
        v.put("duration", p.duration);
        v.put("languageCode", p.languageCode);
        v.put("languageVid", p.languageVid);
        v.put("lastTsInfo", p.lastTsInfo);
        v.put("playStartTime", p.playStartTime);
        v.put("playEndTime", p.playEndTime);
        v.put("strJson", p.strJson);
        v.put("user", p.user);
        v.put("isShow", p.isShow ? 1 : 0);
        v.put("isUpdate", p.isUpdate ? 1 : 0);
        // The program's haveUpdate string is stored unchanged.
        v.put("haveUpdate", p.mHaveUpdate);
        return v;
    }

    /** The program of the cursor's row. */
    static Program toProgram(Cursor c) {
        // Each column is looked up by name, so a query that selects only some columns still maps.
        // Columns not in the cursor read as null or 0.
        Program p = new Program();
        p.id = string(c, "id");
        p.name = string(c, "name");
        p.picUrl = string(c, "picUrl");
        // Integer columns are read as long and narrowed to int for the int fields.
        p.rateType = (int) number(c, "rateType");
        p.showType = (int) number(c, "showType");
        p.playType = (int) number(c, "playType");
        p.viewPoint = string(c, "viewPoint");
        p.fileCount = (int) number(c, "fileCount");
        p.lastSequence = number(c, "lastSequence");
        p.from = (int) number(c, "from_");
        p.dbDate = number(c, "date");
        p.isPrevue = number(c, "isPrevue") != 0;
        p.price = (int) number(c, "price");
        p.lastplayFileName = string(c, "lastplayFileName");
        p.lastFileId = string(c, "lastFileId");
        p.lastplayPosition = (int) number(c, "lastplayPosition");
        p.huazhiIndex = (int) number(c, "huazhiIndex");
        p.fileId = string(c, "fileId");
        p.mark = string(c, "mark");
        p.score = string(c, "score");
        p.belong = string(c, "belong");
        p.tag = string(c, "tag");
        p.source = string(c, "source");
        p.duration = number(c, "duration");
        p.languageCode = string(c, "languageCode");
        p.languageVid = string(c, "languageVid");
        p.lastTsInfo = string(c, "lastTsInfo");
        p.playStartTime = number(c, "playStartTime");
        p.playEndTime = number(c, "playEndTime");
        p.strJson = string(c, "strJson");
        p.user = string(c, "user");
        p.isShow = number(c, "isShow") != 0;
        p.isUpdate = number(c, "isUpdate") != 0;
        p.mHaveUpdate = string(c, "haveUpdate");
        return p;
    }

    private static String string(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // An index of -1 means the column was not selected. A selected NULL comes back as null
        // from getString.
        return index < 0 ? null : c.getString(index);
    }

    private static long number(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A NULL or unselected column reads as 0, so flags such as isShow read as false.
        return index < 0 || c.isNull(index) ? 0 : c.getLong(index);
    }
}
