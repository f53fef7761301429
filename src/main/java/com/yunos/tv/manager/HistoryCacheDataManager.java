/*
 * Keeps in-memory copies of the play history, a subset of it in childList, and the favorites, so
 * screens can read them without waiting on the database. The caches load from the SQL DAOs in
 * tasks posted to ThreadTaskManager, both at construction and whenever the login state changes.
 * Add and remove calls change the lists at once under historyLock or favLock, persist the change
 * in a background task, and tell every HistoryChangedListener the list type (HIS_TYPE or FAV_TYPE)
 * and what happened (ADD_STATE, REMOVE_STATE or LIST_STATE). Getters re-sort a list only when a
 * change has set its dirty flag.
 */
package com.yunos.tv.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.youku.tv.common.callback.IFamilyMemberChangeListener;
import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlFavorDao;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.dao.sql.SqlNetFavorDao;
import com.yunos.tv.dao.sql.SqlNetLastplayDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.feiben.FastPlayHelper;
import com.yunos.tv.feiben.FeiBenDataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存历史播放以及漫游和云收藏数据
 * 
 */
@SuppressLint("NewApi")
public class HistoryCacheDataManager {
    private static final String TAG = "HistoryCacheDataManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HistoryCacheDataManager instance = null;

    private List<Program> historyList = new ArrayList<Program>();  //历史记录缓存   
    private List<Program> favList = new ArrayList<Program>(); //漫游收藏
    private List<Program> childList = new ArrayList<Program>();  //少儿
    /**
     * Set by the reload task while updateHisCacheData's task is running; updateHisCacheData checks
     * it to skip posting a second reload.
     */
    private boolean isHisUpdating = false;
    private boolean isFavUpdating = false;
    /**
     * Dirty flag for childList, set by addHisProgram when a program goes into childList and
     * cleared by getChildCacheList after it sorts.
     */
    private boolean isChildAdded = false;
    /**
     * Dirty flags set by the add and remove paths and cleared by the matching getter, so a list is
     * sorted once per batch of changes rather than on every read.
     */
    private boolean isNeedHisUpdate = false;
    private boolean isNeedFavUpdate = false;
    
    /**
     * Passed as the type argument of onHistoryChanged; the *_STATE values below are passed as its
     * state argument.
     */
    public static final int HIS_TYPE = 11;
    public static final int FAV_TYPE = 12; 
    public static final int ADD_STATE = 0; 
    public static final int REMOVE_STATE = 1;
    public static final int LIST_STATE = 2;
    /**
     * Row limit passed to the DAOs when the history and favorites are loaded.
     */
    public static final int MAX_LIMIT_SIZE = 100;
    
    public static String USER_DATA_UPDATE_ACTION = "com.tv.user.data.update";
    public static String DATABASE_UPDATE_ACTION = "com.evvidor.tv.database.update";
    /**
     * The only action here that is actually broadcast, sent by sendFamilyDataUpdateBroadcast when
     * the family member changes.
     */
    public static String FAMILY_DATA_UPDATE_ACTION = "com.tv.user.family.data.update";
    
    /**
     * 历史改变监听
     */
    public interface HistoryChangedListener {
        // 增加,删除
        void onHistoryChanged(int type, int state);
    }
    
    /**
     * A HashSet, so registering the same listener twice keeps one entry and it is notified once.
     */
    private HashSet<HistoryChangedListener> historyListeners = new HashSet<HistoryChangedListener>();
    
    /**
     * historyLock guards historyList, childList and their flags, favLock guards favList, and
     * listenerLock guards historyListeners; no method here takes historyLock and favLock together.
     */
    private Object historyLock = new Object();
    private Object favLock = new Object();
    private Object listenerLock = new Object();
    
    /**
     * Runs once, inside getInstance. It registers for login and family changes and starts both
     * cache loads, so the lists begin empty and fill in when the background tasks finish.
     */
    private HistoryCacheDataManager() {
        LoginManager.instance().registerLoginChangedListener(loginChangedListener);
        FamilyMemberManager.getInstance().registerFamilyMemberChangeListener(familyMemberChangeListener);
        updateHisCacheData();
        updateFavCacheData();
    }

    public static HistoryCacheDataManager getInstance() {
        if (instance == null) {
            synchronized(HistoryCacheDataManager.class) {
                if (instance == null) {
                    instance = new HistoryCacheDataManager();
                }
            }
        }

        return instance;
    }
    
    /**
     * Adding and removing listeners share listenerLock with notifyHistoryChanged, so they wait
     * while a notification is running.
     */
    public void registerHistoryChangedListener(HistoryChangedListener listener) {
        synchronized (listenerLock) {
            historyListeners.add(listener);
            
            if (BusinessConfig.DEBUG) {
                Log.i(TAG, "registerHistoryChangedListener, size:" + historyListeners.size());
            }
        }
        
    }

    public void unregisterHistoryChangedListener(HistoryChangedListener listener) {
        synchronized (listenerLock) {
            historyListeners.remove(listener);
            
            if (BusinessConfig.DEBUG) {
                Log.i(TAG, "unregisterHistoryChangedListener, size:" + historyListeners.size());
            }
        }
    }
    
    /**
     * 通知历史数据改变
     * @param type
     * @param state
     */
    private void notifyHistoryChanged(final int type, final int state) {
        // Callbacks run on the notifying thread while it holds listenerLock. From addHisProgram
        // that thread also holds historyLock, and from the reload tasks it is a background thread.
        synchronized (listenerLock) {
            if (historyListeners != null && historyListeners.size() > 0) {
                Log.d(TAG, "OnHistoryChangedListener szie=" + historyListeners.size());
                Iterator<HistoryChangedListener> iter = historyListeners.iterator();
                while (iter.hasNext()) {
                    HistoryChangedListener listener = iter.next();
                    // Skips a null entry, because the HashSet accepts one null registration.
                    if (listener == null)
                        continue;
                    if (BusinessConfig.DEBUG) {
                        Log.d(TAG, "OnHistoryChangedListener type=" + type + ",state=" + state);
                    }
                    listener.onHistoryChanged(type, state);
                }
            }
        }
    }
    
    //=========================历史记录缓存方法-history============================
    /**
     * 登陆状态改变
     */
    LoginManager.OnAccountStateChangedListener loginChangedListener = new LoginManager.OnAccountStateChangedListener() {
        // Reloads both caches for the new account. Each reload is skipped if a load of that kind
        // is already in progress.
        @Override
        public void onAccountStateChanged() {
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "onAccountStateChanged==" + historyList.size());
            }
            
            // 更新数据-登陆状态改变
            updateHisCacheData();
            updateFavCacheData();
        }
    };
    
    /**
     * 获取历史记录 cache
     * @return
     */
    public List<Program> getHisCacheList () {
        // Sorting under historyLock keeps the sort from racing with add, remove and reload, which
        // take the same lock.
        synchronized (historyLock) {
            try {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getHisCacheList, isNeedHisUpdate===" + isNeedHisUpdate
                            + ",idList size=" + historyList.size());
                }
                // The list is sorted with SqlLastplayDao.addTimeComparator only when a change
                // happened since the last read. The flag is cleared in both branches, so an empty
                // list does not keep it set.
                if (isNeedHisUpdate && historyList.size() > 0) {
                    isNeedHisUpdate = false;
                    Collections.sort(historyList, new SqlLastplayDao.addTimeComparator());
                } else {
                    isNeedHisUpdate = false; //保证最后回滚回来
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the live cached list, not a copy. Callers see later changes, and a reload
            // swaps in a new list object that callers already holding the old one will not see.
            return historyList;
        }
    }
    
    /**
     * 获取少儿历史记录 cache
     * @return
     */
    public List<Program> getChildCacheList () {
        synchronized (historyLock) {
            try {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getChildCacheList, isChildAdd===" + isChildAdded
                            + ",idList size=" + childList.size());
                }
                if (isChildAdded && childList.size() > 0) {
                    isChildAdded = false;
                    Collections.sort(childList, new SqlLastplayDao.addTimeComparator());
                } else {
                    isChildAdded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return childList;
        }
    }
    
    /**
     * 获取历史记录数据 cache
     * @param id
     * @return
     */
    public Program getHisCacheProgram(String id) {
        // Looks the program up by a probe Program that carries only the id. The match therefore
        // depends on Program.equals accepting that probe for the cached entry. This read does not
        // take historyLock.
        try {
            Program pro = new Program();
            pro.id = id;
            int index = historyList.indexOf(pro);
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, (historyList.size() + "=size=getHisCacheProgram===index=" + index));
            }
            if (index >= 0) {
                return historyList.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 移除历史记录 cache
     * @param id
     */
    public void removeHisCache(final String id) {
        try {
            // Marked dirty before the id and cache checks, so the next getHisCacheList sorts even
            // when nothing was removed.
            isNeedHisUpdate = true;
            if (TextUtils.isEmpty(id)) {
                Log.e(TAG, "==removeHisCache info null return=");
                return;
            }
            // The cached object is fetched first because its belong and tag fields, not the
            // caller's data, decide whether childList must be cleaned too.
            Program pro = getHisCacheProgram(id);  //删除前先取出此对象
            if (pro == null) {
                Log.e(TAG, "==removeHisCache pro null return=");
                return;
            }
            synchronized (historyLock) {
                int removeId = historyList.indexOf(pro);
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, id + "==removeId=" + removeId);
                }
                if (removeId >= 0) {
                    historyList.remove(removeId);
                }
                //同时移除少儿的cache
                if ("2".equals(pro.belong) || "3".equals(pro.belong) || "1".equals(pro.tag)) {
                    // indexOf on childList uses the same equality as on historyList, so the cached
                    // object from historyList also finds its entry in childList.
                    removeId = childList.indexOf(pro);
                    if (BusinessConfig.DEBUG) {
                        Log.d(TAG, id + "=childList=removeId=" + removeId);
                    }
                    if (removeId >= 0) {
                        childList.remove(removeId);
                    }
                }
            }
            // 移除数据库操作
            ThreadTaskManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // A logged-in user's row is deleted from both the network and the local
                    // last-play tables, while a guest's is deleted only locally. Listeners hear
                    // REMOVE_STATE only after the delete, on the background thread.
                    if (LoginManager.instance().isLogin()) {
                        SqlNetLastplayDao.deleteById(id);
                        SqlLastplayDao.deleteById(id);
                    } else {
                        SqlLastplayDao.deleteById(id);
                    }
                    notifyHistoryChanged(HIS_TYPE, REMOVE_STATE);
                }
                
            });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 添加历史记录 to cache
     * @param rbo  对象
     */
    public void addHisCache(final ProgramRBO rbo, final boolean isAd, final boolean isSync) {
        Log.d(TAG, "addHisCache=");
        try {
            // Ad playback is never recorded: both the cache and the database are left unchanged.
            if (isAd) {
                Log.w(TAG, "addLastPlayProgram: is ad true");
                return;
            }
            
            if (rbo == null) {
                Log.w(TAG, "addHisCache return=");
                return;
            }
            isNeedHisUpdate = true;
            // A missing or non-positive dbDate is stamped with the current time before the Program
            // is built from the RBO.
            if (rbo.dbDate <= 0) {
                rbo.dbDate  = System.currentTimeMillis();   //程序中使用当前时间戳
            }
            Program program = rbo.getProgram();
            // rbo.dbDate is then overwritten with the dbDate on the derived Program, so the row
            // persisted below carries the same value as the cached entry.
            rbo.dbDate = program.dbDate;
            addHisProgram(program);
            
            //飞笔数据添加
            List<Program> datas = new ArrayList<Program>();
            datas.add(program);
            // The single program is also handed to FeiBenDataManager with true as the second
            // argument.
            FeiBenDataManager.getInstance().addPrograms(datas, true);
            
            // 添加数据库
            ThreadTaskManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The database write runs after the cache update and its ADD_STATE
                    // notification, so listeners can see the entry before it is stored.
                    SqlLastplayDao.addLastPlayProgram(rbo, isAd, isSync);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Inserts or replaces one program under historyLock. An existing entry is replaced at its old
     * position and a new one is appended. The order is corrected only by the next sorted read,
     * through the dirty flags.
     */
    private void addHisProgram(Program program) {
        synchronized (historyLock) {
            int index = historyList.indexOf(program);
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, (program.lastplayPosition + "=addHisCache=" + index  + ",size="
                        + historyList.size() + ",dbdate=" + formatDate(program.dbDate))
                        );
            }
            // Example: with history [A, B], adding a new B gives [A, B'], and adding C gives [A,
            // B', C].
            if (index >= 0) {
                historyList.remove(index);
                historyList.add(index, program);
            } else {
                historyList.add(program);
            }
            //少儿信息添加
            if ("2".equals(program.belong) || "3".equals(program.belong) || "1".equals(program.tag)) {
                // Any program with belong "2" or "3" or tag "1" also goes into childList by the
                // same replace-or-append rule, and childList is marked for sorting.
                isChildAdded = true;
                int indexChild = childList.indexOf(program);
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, (program.lastplayPosition + "=childList indexChild=" + indexChild  + ",size="
                            + childList.size()));
                }
                if (indexChild >= 0) {
                    childList.remove(indexChild);
                    childList.add(indexChild, program);
                } else {
                    childList.add(program);
                }
            }
            //通知改变
            notifyHistoryChanged(HIS_TYPE, ADD_STATE);
        }
    }
    
    
    /**
     * 加载缓存数据
     */
    public void updateHisCacheData() {
        // Reloads both history lists from the database and then refreshes FeiBenDataManager from
        // the new history.
        Log.d(TAG, "updateHisCacheData==");
        synchronized (historyLock) {
            // The reload is posted only when isHisUpdating is clear. That flag is set inside the
            // task, not here.
            if (!isHisUpdating) {
                Log.d(TAG, "updateHisCacheData=list=");
                //从数据库读取历史记录到缓存
                ThreadTaskManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Database reads run outside historyLock, so readers and writers of the
                        // cache are not blocked while the query runs.
                        isHisUpdating = true;
                        // The results replace both lists: at most 100 history rows and 25
                        // children's rows. The DAO may return null, in which case an empty list
                        // is cached instead.
                        List<Program> loaded = SqlLastplayDao.getLastplayList(MAX_LIMIT_SIZE);  //添加最大限制
                        List<Program> loadedChild = SqlLastplayDao.getLastplaEduList(25); //获取少儿的量
                        // The snapshot is copied under the lock, so the logging and FeiBen steps
                        // below can run unlocked without seeing later changes.
                        List<Program> snapshot;
                        synchronized (historyLock) {
                            historyList = loaded != null ? loaded : new ArrayList<Program>();
                            childList = loadedChild != null ? loadedChild : new ArrayList<Program>();
                            snapshot = new ArrayList<Program>(historyList);
                        }
                        if (BusinessConfig.DEBUG && snapshot != null) {
                            int size = snapshot.size();
                            for (int i = 0; i < size; i++) {
                                Program program = snapshot.get(i);
                                if (!TextUtils.isEmpty(program.lastTsInfo)) {
                                    Log.i(TAG, "updateHisCacheData id=" + program.id + " name=" + program.name + " lastTsInfo="
                                            + program.lastTsInfo);
                                }
                            }
                        }
                        isHisUpdating = false;
                        
                        // FeiBen data is replaced only when history is non-empty; an empty reload
                        // leaves the FeiBen data untouched.
                        if (snapshot != null && snapshot.size() > 0) {
                            List<Program> his = new ArrayList<Program>();
                            //添加飞笔数据,按照配置取值
                            int num = FastPlayHelper.getHisAllNum();
                            // The number sent to FeiBen is capped by
                            // FastPlayHelper.getHisAllNum(). For example, with 100 rows and a cap
                            // of 30, only the first 30 in DAO order are sent.
                            if (snapshot.size() > num) {
                                his.addAll(snapshot.subList(0, num));  //取前面的进行高效操作
                            } else {
                                his.addAll(snapshot);
                            }
                            
                            // Clears category 4 of the FeiBen data before adding the new history
                            // to it.
                            FeiBenDataManager.getInstance().clearData(4);
                            FeiBenDataManager.getInstance().addPrograms(his, true);  //历史记录本地需要进行更新操作
                        }
                        
                        //通知获取完成
                        notifyHistoryChanged(HIS_TYPE, LIST_STATE);
                    }
                });
            }
        }
    }
    
    
    /////////////////////////////////////////////////////////////////////////////////////////
    //===============云收藏cache=======================================================
    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 获取云收藏 cache
     * @return
     */
    public List<Program> getFavCacheList () {
        // Same lazy sort-on-dirty rule as getHisCacheList, applied to favList under favLock; it
        // also returns the live list.
        synchronized (favLock) {
            try {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getFavCacheList, isNeedFavUpdate===" + isNeedFavUpdate
                            + ",favlist size=" + favList.size());
                }
                if (isNeedFavUpdate && favList.size() > 0) {
                    isNeedFavUpdate = false;
                    Collections.sort(favList, new SqlLastplayDao.addTimeComparator());
                } else {
                    isNeedFavUpdate = false; //保证最后回滚回来
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return favList;
        }
    }
    
    /**
     * 获取收藏数据 cache
     * @param id
     * @return
     */
    public Program getFavCacheProgram(String id) {
        // The same id-probe lookup as getHisCacheProgram, on favList and without favLock.
        try {
            Program pro = new Program();
            pro.id = id;
            int index = favList.indexOf(pro);
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, (favList.size() + "==getFavCacheProgram=" + index));
            }
            if (index >= 0) {
                return favList.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 添加收藏 to cache
     * @param program  对象
     * @param isAdd true 添加;false 移除
     */
    public void addFavCache(final Program program, final boolean isAdd) {
        Log.d(TAG, "addFavCache=");
        try {
            if (program == null) {
                Log.w(TAG, "addFavCache return=");
                return;
            }
            
            // The dirty flag is set before the list changes so the next getFavCacheList sorts,
            // even for a removal.
            isNeedFavUpdate = true;
            if (program.dbDate <= 0) {
                program.dbDate  = System.currentTimeMillis();
            }
            synchronized (favLock) {
                // With isAdd true an existing favorite is replaced in place, otherwise it is
                // appended. With isAdd false it is removed if present, and a missing entry is a
                // no-op.
                int index = favList.indexOf(program);
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, (program.lastplayPosition + "=addFavCache=" + index  + ",size="
                            + favList.size() + ",dbdate=" + formatDate(program.dbDate))
                            );
                }
                if (isAdd) {
                    if (index >= 0) {
                        favList.remove(index);
                        favList.add(index, program);
                    } else {
                        favList.add(program);
                    }
                } else {
                    if (index >= 0) {
                        favList.remove(index);
                    }
                }
            }
            //通知改变
            if (isAdd) {
                // Listeners are notified on the caller's thread, outside favLock and before the
                // database update below has run.
                notifyHistoryChanged(FAV_TYPE, ADD_STATE);
            } else {
                notifyHistoryChanged(FAV_TYPE, REMOVE_STATE);
            }
            //异步操作
            ThreadTaskManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // SqlFavorDao.updateFavor receives the same isAdd flag, so the database
                    // applies the same add or remove as the cache.
                    SqlFavorDao.updateFavor(program, isAdd);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 添加收藏 to cache
     * @param rbo  对象
     * @param isAdd true 添加;false 移除
     */
    public void addFavCacheFromRbo(final ProgramRBO rbo, final boolean isAdd) {
        Log.d(TAG, "addFavCache=");
        try {
            if (rbo == null) {
                Log.w(TAG, "addFavCache return=");
                return;
            }

            isNeedFavUpdate = true;
            if (rbo.dbDate <= 0) {
                rbo.dbDate = System.currentTimeMillis();
            }
            // Unlike addHisCache, the RBO's dbDate is copied onto the derived Program here, so the
            // cached entry carries the timestamp set just above.
            final Program program = rbo.getProgram();
            program.dbDate = rbo.dbDate;
            synchronized (favLock) {
                int index = favList.indexOf(program);
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, (program.lastplayPosition + "=addFavCache=" + index + ",size="
                            + favList.size() + ",dbdate=" + formatDate(program.dbDate)));
                }
                if (isAdd) {
                    if (index >= 0) {
                        favList.remove(index);
                        favList.add(index, program);
                    } else {
                        favList.add(program);
                    }
                } else {
                    if (index >= 0) {
                        favList.remove(index);
                    }
                }
            }
            // 通知改变
            if (isAdd) {
                notifyHistoryChanged(FAV_TYPE, ADD_STATE);
            } else {
                notifyHistoryChanged(FAV_TYPE, REMOVE_STATE);
            }
            // 异步操作
            ThreadTaskManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    SqlFavorDao.updateFavor(rbo, isAdd);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 加载缓存数据
     */
    public void updateFavCacheData() {
        // The flag is checked and set under favLock before posting, and cleared by the task.
        boolean shouldPost;
        synchronized (favLock) {
            shouldPost = !isFavUpdating;
            isFavUpdating = true;
        }
        if (shouldPost) {
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "updateFavCacheData=list=");
            }
            //从数据库读取收藏到缓存
            ThreadTaskManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The DAO read runs before favLock is taken, so the lock is held only for the
                    // swap.
                    List<Program> loaded = SqlFavorDao.getFavorList(MAX_LIMIT_SIZE);  //添加最大限制
                    List<Program> fav = new ArrayList<Program>();
                    synchronized (favLock) {
                        // The loaded list replaces favList as a new object, and isFavUpdating is
                        // cleared in the same locked block so a new reload can be posted.
                        favList = loaded;
                        isFavUpdating = false;
                        if (favList != null) {
                            //添加飞笔数据
                            fav.addAll(favList);
                        }
                    }
                    
                    //通知获取完成
                    notifyHistoryChanged(FAV_TYPE, LIST_STATE);
                    
                    //页面首先展示完成，才进行飞笔数据更新
                    if (fav.size() > 0) {
                        FeiBenDataManager.getInstance().addPrograms(fav, false);  //这里不做去重操作
                    }
                }
            });
        }
    }
    
    /**
     * 清空缓存
     */
    public void clearHisCache() {
        if (BusinessConfig.DEBUG) {
            Log.d(TAG, "clearHisCache=");
        }
        // Both in-memory lists are emptied in place, so callers holding the list objects see them
        // become empty.
        synchronized (historyLock) {
            childList.clear();
            historyList.clear();
        }
        
        //同时清空数据库
        SqlLastplayDao.deleteAll(false);
        SqlNetLastplayDao.deleteAll(false);
        notifyHistoryChanged(HIS_TYPE, LIST_STATE);
    }
    
    /**
     * 清空缓存
     */
    public void clearFavCache() {
        synchronized (favLock) {
            favList.clear();
        }
        // The favorite tables are emptied in the background, on TaskExecutor rather than
        // ThreadTaskManager.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SqlFavorDao.deleteAll();
                SqlNetFavorDao.deleteAll();
            }
        });
        
        // Listeners hear LIST_STATE right after the cache is cleared, possibly before the database
        // deletes finish.
        notifyHistoryChanged(FAV_TYPE, LIST_STATE);
    }
    
    /**
     * Builds a new SimpleDateFormat on each call, since that class is not thread-safe and this is
     * called from several threads. It returns the text "null" if formatting throws; it is used
     * only in debug logs.
     */
    private static String formatDate(long date) {
        String dateStr = "null";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateStr = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            //ignore
        }
        
        return dateStr;
    }
    
    /**
     * 家庭成员信息监听
     */
    IFamilyMemberChangeListener familyMemberChangeListener = new IFamilyMemberChangeListener() {
        
        // A family member change only sends the broadcast; it does not reload the history or
        // favorite caches.
        @Override
        public void onFamilyMemberChanged(EAccountInfo accountInfo) {
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "IFamilyMemberChangeListener==" + accountInfo);
            }
            sendFamilyDataUpdateBroadcast();
        }
    };
    /**
     * 通知
     */
    private void sendFamilyDataUpdateBroadcast() {
        // The broadcast is sent from a TaskExecutor task, and any exception it throws is printed,
        // not passed on.
        TaskExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (BusinessConfig.DEBUG) {
                        Log.d(TAG, "sendBroadCastFamilyDataUpdata");
                    }
                    Intent intent = new Intent(FAMILY_DATA_UPDATE_ACTION);
                    BusinessConfig.getApplication().sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     *  获取家庭成员id
     * @return
     */
    public String getFamilyAccountId() {
        // Returns an empty string, never null, when there is no current family account or its id
        // is empty.
        EAccountInfo currentFamilyAccountInfo = FamilyMemberManager.getInstance().getCurrentAccountInfo();
        String id = "";
        if (currentFamilyAccountInfo != null && !TextUtils.isEmpty(currentFamilyAccountInfo.id)) {
            id = currentFamilyAccountInfo.id;
        }
        return id;
    }
    
    
}
