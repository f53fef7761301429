/*
 * Exposes favourites and play history from a local database to other apps through a read-only
 * content provider. A static UriMatcher maps three paths under the provider authority to codes.
 * For most requests, query runs a direct table query through SQLiteQueryBuilder with a column
 * projection map. When the uri's from parameter is "home", it instead returns an in-memory cursor
 * built from DAO lists, with each program serialised to a JSON string. The uri's count and isLogin
 * parameters limit and scope those lists. Insert, delete and update change nothing, and query
 * swallows its exceptions, returning null when anything fails.
 */
package com.yunos.tv.dao.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.DBHelper;
import com.yunos.tv.dao.sql.SqlFavorDao;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.account.AccountManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * mDBHelper is created in onCreate and used by every table query in query.
 */
public class YingshiProvider extends ContentProvider {
    public static final String TAG = "YingshiProvider";
    //魔法值收藏历史提取
    private static final int MARK_FOR_ZHUIJU_UPDATE_LIST = 1;
    /**
     * These match codes double as type selectors for getListCursor. There,
     * MARK_FOR_ZHUIJU_UPDATE_LIST (1) selects the favourites list and 0 selects play history.
     */
    public static final int MARK_FOR_FAVOR_LIST = 2;
    public static final int MARK_FOR_LASTPLAY_LIST = 3;
    
    private static final UriMatcher sUriMatcher;
    private static final String AUTHORITY = "com.yunos.tv.yingshi.boutique.provider.YingshiProvider";
    
    /**
     * The projection maps list every column a caller may request from each table. A requested
     * column that is missing from the map makes the builder throw, and query turns that into a
     * null cursor.
     */
    private static HashMap<String, String> sFavorProjectionMap;
    private static HashMap<String, String> sLastplayProjectionMap;
    
    private DBHelper mDBHelper;
    
    static{
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "zhuiju_update_list", MARK_FOR_ZHUIJU_UPDATE_LIST);
        sUriMatcher.addURI(AUTHORITY, "favor_list", MARK_FOR_FAVOR_LIST);
        sUriMatcher.addURI(AUTHORITY, "history_list", MARK_FOR_LASTPLAY_LIST);

        sFavorProjectionMap = new HashMap<String, String>();
        sFavorProjectionMap.put("id", "id");
        sFavorProjectionMap.put("name", "name");
        sFavorProjectionMap.put("picUrl", "picUrl");
        sFavorProjectionMap.put("rateType", "rateType");
        sFavorProjectionMap.put("showType", "showType");
        sFavorProjectionMap.put("playType", "playType");
        sFavorProjectionMap.put("viewPoint", "viewPoint");
        sFavorProjectionMap.put("viewType", "viewType");
        sFavorProjectionMap.put("viewTag", "viewTag");
        sFavorProjectionMap.put("fileCount", "fileCount");
        sFavorProjectionMap.put("isDynCount", "isDynCount");
        sFavorProjectionMap.put("lastSequence", "lastSequence");
        sFavorProjectionMap.put("from_", "from_");
        sFavorProjectionMap.put("date", "date");
        sFavorProjectionMap.put("isOld", "isOld");
        sFavorProjectionMap.put("isPrevue", "isPrevue");
        sFavorProjectionMap.put("price", "price");
        sFavorProjectionMap.put("reserve1", "reserve1");
        sFavorProjectionMap.put("reserve2", "reserve2");
        sFavorProjectionMap.put("reserve3", "reserve3");
        sFavorProjectionMap.put("reserve4", "reserve4");
        sFavorProjectionMap.put("reserve5", "reserve5");
        
        
        sLastplayProjectionMap = new HashMap<String, String>();
        sLastplayProjectionMap.put("id", "id");
        sLastplayProjectionMap.put("name", "name");
        sLastplayProjectionMap.put("picUrl", "picUrl");
        sLastplayProjectionMap.put("rateType", "rateType");
        sLastplayProjectionMap.put("showType", "showType");
        sLastplayProjectionMap.put("playType", "playType");
        sLastplayProjectionMap.put("viewPoint", "viewPoint");
        sLastplayProjectionMap.put("viewType", "viewType");
        sLastplayProjectionMap.put("viewTag", "viewTag");
        sLastplayProjectionMap.put("fileCount", "fileCount");
        sLastplayProjectionMap.put("isDynCount", "isDynCount");
        sLastplayProjectionMap.put("lastSequence", "lastSequence");
        sLastplayProjectionMap.put("from_", "from_");
        sLastplayProjectionMap.put("date", "date");
        sLastplayProjectionMap.put("isOld", "isOld");
        sLastplayProjectionMap.put("isPrevue", "isPrevue");
        sLastplayProjectionMap.put("price", "price");
        sLastplayProjectionMap.put("reserve1", "reserve1");
        sLastplayProjectionMap.put("reserve2", "reserve2");
        sLastplayProjectionMap.put("reserve3", "reserve3");
        sLastplayProjectionMap.put("reserve4", "reserve4");
        sLastplayProjectionMap.put("reserve5", "reserve5");

        
        // The lastplay map adds four playback columns that the favor map does not have.
        sLastplayProjectionMap.put("lastplayFileName", "lastplayFileName");
        sLastplayProjectionMap.put("lastFileId", "lastFileId");
        sLastplayProjectionMap.put("lastplayPosition", "lastplayPosition");
        sLastplayProjectionMap.put("huazhiIndex", "huazhiIndex");
    }
    
    @Override
    public boolean onCreate() {
        // Only constructs the helper; all database reads happen later, in query.
        mDBHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "=YingshiApplication query start PlayGlobal.mIsRecoveryOk.get() : " + BusinessConfig.initialized.get());
        }
        boolean isLogin = false;
        String from = "";
        int count = 0;
        Cursor cursor = null;
        try {
            try {
                // The parameter reads and the cibn rewrite share one try block. A failure here
                // keeps whatever values were already read (defaults: isLogin false, from empty,
                // count 0), and the query goes on with the uri unchanged.
                isLogin = uri.getBooleanQueryParameter("isLogin", false);
                from = uri.getQueryParameter("from");
                count = getStrToInt(uri.getQueryParameter("count"));
                if (AccountManager.getInstance().isCibn()
                        && uri != null && uri.toString().contains(AccountManager.getInstance().cibnAuthority)) {//处理cibn

                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.d(TAG, uri.getHost() + "=YingshiApplication query start cibn : ");
                    }

                    uri = Uri.parse(uri.toString().replaceAll(uri.getHost(),"com.yunos.tv.yingshi.boutique.provider.YingshiProvider"));
                }
            } catch (Exception e) {

            }
            // Strict mode is set before any table query. The same builder serves all three cases,
            // and each case sets its own table and projection map.
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setStrict(true);
            final int matchResult = sUriMatcher.match(uri);
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.i(TAG, from + "=*=qeury -- matchResult:"
                        + matchResult + ",count=" + count);
            }
            switch (matchResult) {
                // This case builds an "id in (...)" clause from a program list, trims the trailing
                // comma with setLength, and restricts the favor table to those ids. The cursor
                // stays null when the list is null or empty.
                case MARK_FOR_ZHUIJU_UPDATE_LIST:
                    List<Program> list = null;

                    if(list!=null&&list.size()>0){
                        KeyBuilder keyBuilder = KeyBuilder.obtain();

                        keyBuilder.append("id in (");
                        for(final Program pg:list){
                            keyBuilder.append(pg.id).append(",");
                        }
                        keyBuilder.setLength(keyBuilder.length()-1);
                        keyBuilder.append(")");

                        qb.setTables("favor");
                        qb.setProjectionMap(sFavorProjectionMap);
                        qb.appendWhere(keyBuilder.toString());
                        cursor = qb.query(mDBHelper.getReadableDatabase(), projection,
                                selection, selectionArgs, null, null, sortOrder);
                    }
                    
                    break;

                case MARK_FOR_FAVOR_LIST:

                    // With from=home, favourites come from SqlFavorDao as a cursor of JSON strings
                    // rather than from a table query, which is why getListCursor is passed code 1
                    // here.
                    if("home".equals(from)){
                        cursor = getListCursor(MARK_FOR_ZHUIJU_UPDATE_LIST, count, isLogin);
                    }else{
                        qb.setTables("favor");
                        qb.setProjectionMap(sFavorProjectionMap);
                        cursor = qb.query(mDBHelper.getReadableDatabase(), projection,
                                selection, selectionArgs, null, null, sortOrder);

                    }
                    break;

                case MARK_FOR_LASTPLAY_LIST:

                    // With from=home, type 0 makes getListCursor load the play-history list from
                    // SqlLastplayDao.
                    if("home".equals(from)){
                        cursor = getListCursor(0, count, isLogin);
                    }else{
                        qb.setTables("lastplay");
                        qb.setProjectionMap(sLastplayProjectionMap);
                        cursor = qb.query(mDBHelper.getReadableDatabase(), projection,
                                selection, selectionArgs, null, null, sortOrder);

                    }
                    break;

                // The outer catch swallows this exception, so an unknown URI makes query return
                // null instead of throwing.
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            try {
                if(cursor!=null){
                    // Registers the uri (after any cibn rewrite) for change notifications. If
                    // registration fails, the cursor is still returned.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = "";
        // Both favourites paths report the favor MIME type. Unlike query, getType lets the
        // IllegalArgumentException for an unknown URI reach the caller.
        switch (sUriMatcher.match(uri)) {
        case MARK_FOR_ZHUIJU_UPDATE_LIST:
            type = "vnd.android.cursor.dir/vnd.alitvyingshi.favor";
            break;
        case MARK_FOR_FAVOR_LIST:
            type = "vnd.android.cursor.dir/vnd.alitvyingshi.favor";
            break;
        case MARK_FOR_LASTPLAY_LIST:
            type = "vnd.android.cursor.dir/vnd.alitvyingshi.lastplay";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues ignored) {
        // The provider is read-only: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    // type为0时取播放历史, 为1时取收藏
    private Cursor getListCursor(final int type ,final int count,final boolean isLogin){
        // A type other than 0 or 1 leaves names empty and gives an empty cursor. An exception
        // while loading leaves local null, and query returns that null as is.
        AbstractCursor local =null;
        String[] names = new String[0];
        try {
            if(type == 0){
                List<Program> list = SqlLastplayDao.getLastplayList(count, isLogin);
                if(list!=null&&list.size()>0){
                    names = new String[list.size()];
                    for(int i=0;i<list.size();i++){
                        try {
                            // getItemProgram catches its own failures, so even a null program
                            // fills its slot, with "{}". The array therefore keeps one entry per
                            // list item.
                            names[i] = getItemProgram(list.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    names = new String[0];
                }
            }else if(type == MARK_FOR_ZHUIJU_UPDATE_LIST){
                List<Program>  list;
                list = SqlFavorDao.getFavorList(count, isLogin);
                if(list!=null&&list.size()>0){
                    names = new String[list.size()];
                    for(int i=0;i<list.size();i++){
                        try {
                            names[i] = getItemProgram(list.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    names = new String[0];
                }
            }
            
            Log.d(TAG, count+"==getListCursor=="+names.length);
            final String[] cursorNames = names;

            // Each program's JSON string serves as both a column name and that column's value.
            // getColumnNames returns the array, getString(column) returns the entry at that index,
            // and getCount also equals the array length. With two programs, the cursor reports 2
            // rows and 2 columns, and getString(1) gives the second program's JSON whatever the
            // current row.
            local = new AbstractCursor() {

                @Override
                public int getCount() {
                    return cursorNames.length;
                }

                @Override
                public String[] getColumnNames() {
                    return cursorNames;
                }

                @Override
                public String getString(int column) {
                    return cursorNames[column];
                }

                // The numeric getters return 0 and isNull returns false, so values can only be
                // read through getString.
                @Override
                public short getShort(int column) {
                    return 0;
                }

                @Override
                public int getInt(int column) {
                    return 0;
                }

                @Override
                public long getLong(int column) {
                    return 0;
                }

                @Override
                public float getFloat(int column) {
                    return 0;
                }

                @Override
                public double getDouble(int column) {
                    return 0;
                }

                @Override
                public boolean isNull(int column) {
                    return false;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }

        return local;
    }

    private int getStrToInt(String str){
        // Examples: "25" gives 25; "0" or "-3" gives 10; null or "abc" makes Integer.valueOf
        // throw, which keeps the default of 10.
        int re=10;//默认10条
        try {
            int value = Integer.valueOf(str);
            re = value;
            if(re <= 0){
                re=10;
            }
            Log.d(TAG, "getStrToInt=="+value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }


    private String getItemProgram(Program pg){

        // Serialises a fixed subset of Program fields. A field holding a null object is left out,
        // because JSONObject.put with null removes the key. If a put fails, the JSON built so far
        // is still returned.
        JSONObject mItem = new JSONObject();
        try {
            mItem.put("id", pg.id);
            mItem.put("picUrl", pg.picUrl);
            mItem.put("price", pg.price);
            mItem.put("rateType", pg.rateType);
            mItem.put("playType", pg.playType);
            mItem.put("isPrevue", pg.isPrevue);
            mItem.put("mark", pg.mark);
            mItem.put("name", pg.name);
            mItem.put("viewPoint", pg.viewPoint);
            mItem.put("lastplayPosition", pg.lastplayPosition);
            mItem.put("lastplayFileName", pg.lastplayFileName);
            mItem.put("showType", pg.showType);
            mItem.put("score", pg.score);
            mItem.put("duration", pg.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mItem.toString();
    }

}
