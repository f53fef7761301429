/*
 * Keeps the user's watch history and favorites in step between local SQL tables, separate net
 * tables and remote calls made through DataLoadDao. Delete requests change the tables on the
 * caller's thread, then post a message to UploadHandler, whose looper comes from the thread named
 * dataUpload; there each message calls the matching DataLoadDao delete and calls it once more if
 * the first result is false. Downloads run inside Runnables passed to TaskExecutor: downNetHistory
 * and downNetFavor fetch from DataLoadDao, then syncHistory and syncFavor merge the result into
 * the net tables and tell SyncListener which kind finished. A token error from a fetch goes to
 * TokenErrorListener instead. The static flags userChanged and hasNewItems are only ever set to
 * true in this class.
 */
package com.youku.tv.userdata.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.tv.userdata.entity.UploadUserInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.provider.YingshiProviderMetaData;
import com.yunos.tv.dao.sql.SqlFavorDao;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.dao.sql.SqlNetFavorDao;
import com.yunos.tv.dao.sql.SqlNetLastplayDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.manager.HandlerThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * getInstance returns one shared instance, but the constructor is public, so each extra instance
 * builds its own handler on the looper returned for the name dataUpload.
 */
@SuppressLint("NewApi")
public class UserDataUploadManager {
    /**
     * Message codes for UploadHandler. sendMessage is private and is only called with the four
     * delete-single and delete-all codes, which are also the only cases in the switch; a message
     * with any other code would match no case and be ignored.
     */
    public static final int DATA_FAV_DELETE_ALL = 0x1402;
    public static final int DATA_FAV_DELETE_MORE = 0x1401;
    public static final int DATA_FAV_DELETE_SINGLE = 0x1400;
    public static final int DATA_FAV_DOWNLOAD = 0x13fe;
    public static final int DATA_HIS_DELETE_ALL = 0x13fd;
    public static final int DATA_HIS_DELETE_MORE = 0x13fc;
    public static final int DATA_HIS_DELETE_SINGLE = 0x13fb;
    public static final int DATA_HIS_DOWNLOAD = 0x13f9;
    public static String HISTORY_LIST_API = "mtop.yunos.tvpublic.user.playlog.listuserplaylogv2";
    public static String HISTORY_DELETE_API = "mtop.yunos.tvpublic.user.playlog.deleteUserPlaylog";
    public static String HISTORY_BATCH_DELETE_API = "mtop.yunos.tvpublic.user.playlog.batchDeleteUserPlaylog";
    public static String HISTORY_CLEAR_API = "mtop.yunos.tvpublic.user.playlog.clearUserPlaylog";

    public static String FAVOR_LIST_API = "mtop.yunos.tvpublic.user.favorite.listuserfavoritev2";
    public static String FAVOR_CANCEL_API = "mtop.yunos.tvpublic.user.favorite.cancelUserFavorite";
    public static String FAVOR_BATCH_CANCEL_API = "mtop.yunos.tvpublic.user.favorite.batchCancelUserFavorite";
    public static String FAVOR_CLEAR_API = "mtop.yunos.tvpublic.user.favorite.clear";

    /**
     * Keys passed to SyncListener.onSyncFinished, so a listener can tell whether the history sync
     * or the favorites sync has finished.
     */
    public static String HISTORY_DOWN_KEY = "down_his";
    public static String FAVOR_DOWN_KEY = "down_fav";

    private SyncListener syncListener;
    private TokenErrorListener tokenErrorListener;
    private UploadHandler uploadHandler;
    /**
     * Set to true by updateNetSqlData when a net row has a user name other than the current one,
     * or when both net tables are empty; nothing in this class sets it back to false.
     */
    public static boolean userChanged = false;
    /**
     * Set to true by syncHistory or syncFavor each time a server item is missing from the net
     * table and is queued for insertion; never reset here.
     */
    public static boolean hasNewItems = false;
    /**
     * Checked against the absolute gap between the server and stored dbDate in syncFavor: 1000 vs
     * 4000 gives 3000, below 5000, so the row is not updated; 1000 vs 7000 gives 6000, so it is.
     */
    private final long TIMEOUT_MS=5000; // minimum dbDate difference that counts as a change

    /**
     * Called inside the Runnable given to TaskExecutor when a fetch throws an MTopException whose
     * code equals MTOP_UPLOAD_DATA_FAIL_BIZ_TOKEN_ERROR; other exceptions never reach it.
     */
    public interface TokenErrorListener {
        void onTokenError(ErrorCodes code);
    }

    /**
     * Called at the end of syncHistory and syncFavor with HISTORY_DOWN_KEY or FAVOR_DOWN_KEY, even
     * when the merge threw, because the call sits outside the try. It is not called when the fetch
     * itself throws.
     */
    public interface SyncListener {
        void onSyncFinished(String type);
    }

    /**
     * Handles the DataLoadDao delete calls on the dataUpload looper, so they run there rather than
     * on the thread that called the delete methods.
     */
    private class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Each case needs msg.obj of the matching type: a Program for single deletes, or an
         * UploadUserInfo with isDelete true for clear-all; anything else is ignored. Every
         * exception is printed and swallowed, so one failing message does not end the looper.
         */
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DATA_FAV_DELETE_SINGLE: // fav delete single
                        if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_FAV_DELETE_SINGLE===");
                        if (msg.obj != null && (msg.obj instanceof Program)) {
                            Program favPro = (Program) msg.obj;
                            // When fileId is empty and lastFileId is set, fileId takes
                            // lastFileId's value. This changes the Program object the caller
                            // passed in.
                            if (favPro != null && TextUtils.isEmpty(favPro.fileId) && !TextUtils.isEmpty(favPro.lastFileId)) {
                                favPro.fileId = favPro.lastFileId;
                            }

                            if (favPro == null) {
                                if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==paramesFail=p return===");
                                return;
                            }
                            // Without a login token the deletion is skipped. Unlike the history
                            // case, an empty fileId does not stop a favorite deletion.
                            if (TextUtils.isEmpty(LoginManager.instance().getLoginToken())) {
                                if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==paramesFail=token return===");
                                return;
                            }
                            // A false result leads to one more call, whose result is not checked.
                            // If the first call throws, no second call is made and the outer catch
                            // handles the exception.
                            boolean isDelete = DataLoadDao.deleteFavorite(favPro);
                            if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==DATA_FAV_DELETE_SINGLE=isDelete===" + isDelete + ", name=" + favPro.name);
                            if (!isDelete) {
                                DataLoadDao.deleteFavorite(favPro);
                            }
                        }
                        break;

                    case DATA_FAV_DELETE_ALL:
                        if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_FAV_DELETE_ALL===");
                        // The user field of UploadUserInfo is filled in by the callers but never
                        // read here; the isDelete flag is the only thing checked.
                        if (msg.obj != null && (msg.obj instanceof UploadUserInfo)
                                && ((UploadUserInfo) msg.obj).isDelete) {
                            boolean isDelete = DataLoadDao.clearFavorites();
                            if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==DATA_FAV_DELETE_ALL=isDelete===" + isDelete);
                            if (!isDelete) {
                                DataLoadDao.clearFavorites();
                            }
                        }
                        break;

                    case DATA_HIS_DELETE_ALL: // his delete all
                        if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_HIS_DELETE_ALL===");
                        if (msg.obj != null
                                && (msg.obj instanceof UploadUserInfo)
                                && ((UploadUserInfo) msg.obj).isDelete) {
                            // Same pattern as the favorites clear: a false result leads to exactly
                            // one more clearHistory call.
                            boolean isDelete = DataLoadDao.clearHistory();
                            if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==DATA_HIS_DELETE_ALL=isDelete===" + isDelete);
                            if (!isDelete) {
                                DataLoadDao.clearHistory();
                            }
                        }
                        break;

                    case DATA_HIS_DELETE_SINGLE: // delete single
                        if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_HIS_DELETE_SINGLE===");
                        if (msg.obj != null && (msg.obj instanceof Program)) {
                            Program favPro = (Program) msg.obj;
                            if (favPro != null && TextUtils.isEmpty(favPro.fileId)
                                    && !TextUtils.isEmpty(favPro.lastFileId)) {
                                favPro.fileId = favPro.lastFileId;
                            }
                            // checkParams returns true to mean reject: a null Program, a fileId
                            // still empty after the lastFileId fallback, or no login token.
                            if (checkParams(favPro)) {
                                if (Logger2.isLoggable(Log.ERROR))
                                    Logger2.e("DataUploadManager", "==DATA_HIS_DELETE_SINGLE=return===");
                                return;
                            }
                            // Reached only with a non-empty fileId and a token. A false result is
                            // followed by one unchecked repeat call.
                            boolean isDelete = DataLoadDao.deleteHistory(favPro);
                            if (Logger2.isLoggable(Log.ERROR))
                                Logger2.e("DataUploadManager", "==DATA_HIS_DELETE_SINGLE=isDelete===" + isDelete + ", name=" + favPro.name);
                            if (!isDelete) {
                                DataLoadDao.deleteHistory(favPro);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder idiom: the JVM builds INSTANCE the first time getInstance touches InstanceHolder, and
     * class initialization makes that lazy and thread-safe.
     */
    private static class InstanceHolder {
        private static final UserDataUploadManager INSTANCE = new UserDataUploadManager();
    }

    public static UserDataUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * If getting the looper throws, the exception is printed and uploadHandler stays null until
     * ensureHandler tries again on the next sendMessage.
     */
    public UserDataUploadManager() {
        try {
            if (uploadHandler == null) {
                uploadHandler = new UploadHandler(HandlerThreadManager.getThread("dataUpload").getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops queued messages and the handler. A later sendMessage builds a new handler through
     * ensureHandler, so release does not block later deletions.
     */
    public void release() {
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }
    }

    /**
     * Permission to upload comes down to the login check alone, because canUpload returns its
     * argument unchanged.
     */
    public boolean canUploadNow() {
        boolean login = LoginManager.instance().checkYoukuLogin();
        return canUpload(login);
    }

    public boolean canUpload(boolean logind) {
        Log.d("DataUploadManager", "===canUpload=====" + logind);
        return logind;
    }

    /**
     * canUploadNow is only logged here, and the message is sent whatever it returns. deleteFavor,
     * deleteLastPlay and deleteLastPlayNet check login before sending; the clear-all methods and
     * deleteFavorNet do not.
     */
    private void sendMessage(int what, Object obj) {
        Log.d("DataUploadManager", what + "====HandlerSendMsg===" + canUploadNow());

        ensureHandler();
        // Messages run one at a time on the handler's looper, in the order they were sent.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        uploadHandler.sendMessage(msg);
    }

    /**
     * If building the handler throws, uploadHandler stays null, and the uploadHandler.sendMessage
     * call in sendMessage then throws back to the caller.
     */
    private void ensureHandler() {
        try {
            if (uploadHandler == null) {
                Log.d("DataUploadManager", "==mHandler == null=");
                uploadHandler = new UploadHandler(HandlerThreadManager.getThread("dataUpload").getLooper());
            } else {
                Log.d("DataUploadManager", "==mHandler == !null=");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is ignored. The fetch runs in the background and its result is reported only
     * through SyncListener, with FAVOR_DOWN_KEY.
     */
    public void downloadFavor(Object obj) {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====downloadFavor===");
        downNetFavor();
    }

    /**
     * The argument is ignored. The result is reported through SyncListener with HISTORY_DOWN_KEY.
     */
    public void downloadLastPlay(Object obj) {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====downloadLastPlay===");
        downNetHistory();
    }

    /**
     * Calls updateDeleteStatusUser on the net history table for the current user name before
     * queuing DATA_HIS_DELETE_ALL. deleteLastPlayAll queues the same message without that table
     * call.
     */
    public void deleteLastPlayUser() {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteLastPlayUser===");
        String user = LoginManager.instance().getUserName();
        SqlNetLastplayDao.updateDeleteStatusUser(user);
        UploadUserInfo up = new UploadUserInfo();
        up.isDelete = true;
        up.user = user;
        sendMessage(UserDataUploadManager.DATA_HIS_DELETE_ALL, up);
    }

    /**
     * Queues the remote history clear without touching any local table.
     */
    public void deleteLastPlayAll() {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteLastPlayAll===");
        String user = LoginManager.instance().getUserName();
        UploadUserInfo up = new UploadUserInfo();
        up.isDelete = true;
        up.user = user;
        sendMessage(UserDataUploadManager.DATA_HIS_DELETE_ALL, up);
    }

    /**
     * Queues the remote favorites clear without touching any local table. deleteFavorUser adds a
     * net-table update first.
     */
    public void deleteFavorAll() {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteFavorUser===");
        String user = LoginManager.instance().getUserName();
        UploadUserInfo up = new UploadUserInfo();
        up.isDelete = true;
        up.user = user;
        sendMessage(UserDataUploadManager.DATA_FAV_DELETE_ALL, up);
    }

    /**
     * Calls updateDeleteStatusUser on the net favorites table for the current user before queuing
     * DATA_FAV_DELETE_ALL.
     */
    public void deleteFavorUser() {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteFavorUser===");
        String user = LoginManager.instance().getUserName();
        SqlNetFavorDao.updateDeleteStatusUser(user);
        UploadUserInfo up = new UploadUserInfo();
        up.isDelete = true;
        up.user = user;
        sendMessage(UserDataUploadManager.DATA_FAV_DELETE_ALL, up);
    }

    /**
     * Calls updateDeleteStatus on p, queues p, then queues each non-null entry that
     * getUpdateNeedDeleteList returns. No login check is made on this path.
     */
    public void deleteFavorNet(Program p) {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteFavorUser===");
        SqlNetFavorDao.updateDeleteStatus(p);
        sendMessage(UserDataUploadManager.DATA_FAV_DELETE_SINGLE, p);

        List<Program> list = SqlNetFavorDao.getUpdateNeedDeleteList();
        for (Program pro : list) {
            if (pro != null) {
                sendMessage(UserDataUploadManager.DATA_FAV_DELETE_SINGLE, pro);
            }
        }
    }

    /**
     * p must not be null, because p.id is read first. When logged in and the net table holds p.id,
     * p goes through updateDeleteStatus and up to 5 entries from getLastplayDeleteList are queued;
     * p is sent only if it is in that list. Otherwise only the local-only table row is deleted.
     */
    public void deleteLastPlayNet(Program p) {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteLastPlayUser single===");

        if (getInstance().canUploadNow() && SqlNetLastplayDao.getLastplayProgram(p.id) != null) {
            if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "====deleteLastPlayUser can===");
            SqlNetLastplayDao.updateDeleteStatus(p.id);
            List<Program> list = SqlNetLastplayDao.getLastplayDeleteList(5);
            for (Program pro : list) {
                if (pro != null) {
                    sendMessage(UserDataUploadManager.DATA_HIS_DELETE_SINGLE, pro);
                }
            }
        } else {
            SqlLastplayDao.deleteById(p.id);
        }
    }

    /**
     * p must not be null when logged out, because p.id is read before the null check. When logged
     * in, the net row is removed at once and the remote delete is queued.
     */
    public void deleteLastPlay(Program p) {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteLastPlay single===");
        if (!canUploadNow()) {
            SqlLastplayDao.deleteById(p.id);
            if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "====deleteLastPlay return===");
            return;
        }

        if (p != null) {
            SqlNetLastplayDao.deleteById(p.id);
            sendMessage(UserDataUploadManager.DATA_HIS_DELETE_SINGLE, p);
        }

    }

    /**
     * Same split as deleteLastPlay: logged out removes the local-only favorite row; logged in
     * removes the net row and queues the remote delete. A null p throws in the logged-out branch.
     */
    public void deleteFavor(Program p) {
        if (BusinessConfig.debugEnabled) Log.d("DataUploadManager", "====deleteFavor===");
        if (!canUploadNow()) {
            SqlFavorDao.deleteById(p.id);
            if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "====deleteFavor return===");
            return;
        }

        if (p != null) {
            SqlNetFavorDao.deleteById(p.id);
            sendMessage(UserDataUploadManager.DATA_FAV_DELETE_SINGLE, p);
        }
    }

    /**
     * Empties both net tables and notifies observers of the history list URI, then shows hidden
     * local rows again. Exceptions from the history clear or the notification are swallowed, and
     * refreshLocalShow still runs.
     */
    public void deleteNetSqlData(boolean isUpdate) {
        if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "====deleteNetSqlData===");
        SqlNetFavorDao.deleteAll();
        try {
            Log.i("DataUploadManager", "====deleteNetSqlData his===");
            SqlNetLastplayDao.getNetLastPlayDao().clear();
            if (BusinessConfig.getApplication().getContentResolver() != null) {
                BusinessConfig.getApplication().getContentResolver()
                        .notifyChange(YingshiProviderMetaData.CONTENT_URI_HISTORY_LIST, null);
            }
        } catch (Exception e) {
        }
        refreshLocalShow(isUpdate);
    }

    /**
     * Reads at most MAX_LIMIT_FAV_HIS rows from each local table, so hidden rows beyond that limit
     * stay hidden. isUpdate is passed only to the history update.
     */
    public void refreshLocalShow(boolean isUpdate) {
        // mark every hidden local item as shown again
        List<Program> listLast = SqlLastplayDao.getLastplayAllList(NetUserDataManager.MAX_LIMIT_FAV_HIS);
        for (Program p : listLast) {
            if (p != null && !p.isShow) {
                p.isShow = true;
                SqlLastplayDao.updateLocalShow(p, isUpdate);
            }
        }
        List<Program> listFav = SqlFavorDao.getFavorAllList(NetUserDataManager.MAX_LIMIT_FAV_HIS);
        for (Program p : listFav) {
            if (p != null && !p.isShow) {
                p.isShow = true;
                SqlFavorDao.updateLocalShow(p);
            }
        }

    }

    /**
     * Deletes net rows whose user field holds a different name than the current login, and sets
     * userChanged. Rows with a null user are kept, and an empty current user name deletes nothing.
     */
    public void updateNetSqlData() {
        Log.i("DataUploadManager", "====updtaeNetSqlData===");
        String user = LoginManager.instance().getUserName();
        List<Program> listFav = SqlNetFavorDao.getFavorList(-1);
        List<Program> listHis = SqlNetLastplayDao.getLastplayList(-1);

        if (listFav != null && listFav.size() > 0) {
            if (!TextUtils.isEmpty(user)) {
                for (Program p : listFav) {
                    if (p != null && p.user != null && !p.user.equals(user)) {
                        userChanged = true;
                        SqlNetFavorDao.deleteById(p.id);
                    }
                }
            }
        } else {
            if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "====updtaeNetSqlData= fav noupdate==");
        }

        if (listHis != null && listHis.size() > 0) {
            if (!TextUtils.isEmpty(user)) {
                for (Program p : listHis) {
                    if (p != null && p.user != null && !p.user.equals(user)) {
                        userChanged = true;
                        SqlNetLastplayDao.deleteById(p.id);
                    }
                }
            }
        } else {
            // Both net lists are empty here (favorites empty or null), for example a fresh account
            // with no net rows, and that alone sets userChanged.
            if (listFav == null || (listFav != null && listFav.size() == 0)) {
                if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "====updtaeNetSqlData= his and fav update==");
                userChanged = true;
            }
            if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "====updtaeNetSqlData= his noupdate==");
        }
    }

    /**
     * Does nothing when not logged in. If the fetch throws, syncHistory is not reached and no
     * SyncListener call happens. Only a token error reaches tokenErrorListener; other exceptions
     * are swallowed.
     */
    private void downNetHistory() {
        Log.d("DataUploadManager", "downNetHis");
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (LoginManager.instance().checkYoukuLogin()) {
                        List<Program> his = DataLoadDao.fetchHistory(NetUserDataManager.MAX_LIMIT_FAV_HIS);
                        syncHistory(his);
                    }
                } catch (Exception e) {
                    if(e instanceof MTopException){
                        MTopException me = (MTopException) e;
                        if(me != null && me.getErrorCode().equals(ErrorCodes.MTOP_UPLOAD_DATA_FAIL_BIZ_TOKEN_ERROR)){
                            if(tokenErrorListener != null)
                                tokenErrorListener.onTokenError(me.getErrorCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * With INFO logging on, fav.size() runs before syncFavor, so a null fetch result throws there
     * and ends without a sync callback. With that logging off, syncFavor receives null and changes
     * nothing.
     */
    private void downNetFavor() {
        Log.i("DataUploadManager", "=DATA_FAV_DOWNLOAD===");
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (LoginManager.instance().checkYoukuLogin()) {
                        List<Program> fav = DataLoadDao.fetchFavorites(NetUserDataManager.MAX_LIMIT_FAV_HIS);
                        if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_FAV_DOWNLOAD=== favList size=" + fav.size());
                        syncFavor(fav);
                    }
                } catch (Exception e) {
                    if(e instanceof MTopException) {
                        MTopException me = (MTopException) e;
                        if(me != null && me.getErrorCode().equals(ErrorCodes.MTOP_UPLOAD_DATA_FAIL_BIZ_TOKEN_ERROR)){
                            if(tokenErrorListener != null)
                                tokenErrorListener.onTokenError(me.getErrorCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * Matches items by Program.equals through List.indexOf. New server items are flagged isUpdate
     * and inserted in one batch. Known items are rewritten when their file name or position
     * differs. Rows flagged isUpdate that the server no longer lists are deleted. A null list
     * changes nothing; an empty list deletes every isUpdate row.
     */
    private void syncHistory(List<Program> list) {
        try {
            Log.d("DataUploadManager", "=DATA_HIS_DOWNLOAD==yoku=");
            // Both tables are read once before any write, so every lookup below works on these
            // snapshots and does not see rows changed during the merge.
            List<Program> listHis = SqlLastplayDao.getLastplayLocalList(NetUserDataManager.MAX_LIMIT_FAV_HIS);
            List<Program> listHisNet = SqlNetLastplayDao.getLastplayList(NetUserDataManager.MAX_LIMIT_FAV_HIS);
            List<Program> listAdd = new ArrayList<Program>();
            if (list != null) {
                if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_HIS_DOWNLOAD==size=" + list.size());
                if (list.size() > 0) {
                    for (Program serverProgram : list) {
                        // Example: the server returns A and B, and the net table holds B and C
                        // with C.isUpdate true. A is queued for insert, B is compared field by
                        // field, and C is deleted in the later pass because the server list lacks
                        // it.
                        int index = listHisNet.indexOf(serverProgram);
                        if (index < 0) { // local not have, add new and isUpdate
                            serverProgram.isUpdate = true;
                            hasNewItems = true; // set flag true, when has new items to insert to local
                            listAdd.add(serverProgram);
                        } else { // local has update
                            Program storedProgram = listHisNet.get(index);
                            // A differing play position alone is enough to rewrite the row. A null
                            // stored lastplayFileName throws, and the catch abandons the rest of
                            // the merge.
                            if (storedProgram != null && (!storedProgram.lastplayFileName.equals(serverProgram.lastplayFileName) || storedProgram.lastplayPosition != serverProgram.lastplayPosition)) {
                                if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_HIS_DOWNLOAD==update local=");
                                SqlNetLastplayDao.updateLastplaytime(serverProgram, true, false);
                            }
                        }

                        // Hiding happens only while getCurrentAccountId is empty. Because listAdd
                        // is written after this loop, a new item hidden here is inserted with
                        // isShow false.
                        if (listHis.indexOf(serverProgram) >= 0) { // local copy exists, hide it
                            if (serverProgram.isShow) {
                                if (TextUtils.isEmpty(NetUserDataManager.getCurrentAccountId())) {
                                    if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_HIS_DOWNLOAD== local has=" + serverProgram.name);
                                    serverProgram.isShow = false;
                                    SqlLastplayDao.updateLocalShow(serverProgram, false);
                                }
                            }
                        }
                    }
                    // listAdd is never null, since it is created above; the batch insert runs only
                    // when the loop queued at least one item.
                    if (listAdd != null && listAdd.size() > 0) {
                        if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_HIS_DOWNLOAD==listAdd=" + listAdd.size());
                        SqlNetLastplayDao.addLastPlayPrograms(listAdd);
                    }

                    /**
                     * delete synced local items that are no longer online
                     */
                    if (listHisNet != null && listHisNet.size() > 0) {
                        for (Program p : listHisNet) {
                            if (p != null) {
                                // Only rows marked isUpdate are removed; other rows stay even when
                                // the server no longer lists them.
                                if (p.isUpdate && list.indexOf(p) < 0) {
                                    if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_HIS_DOWNLOAD== local delete has=" + p.name);
                                    SqlNetLastplayDao.deleteById(p.id);
                                } 
                            }
                        }
                    }

                } else {
                    // An empty server list deletes every isUpdate row from the net history table.
                    Log.i("DataUploadManager", "=DATA_HIS_DOWNLOAD==size null=");
                    if (listHisNet != null && listHisNet.size() > 0) {
                        for (Program p : listHisNet) {
                            if (p != null && p.isUpdate) {
                                SqlNetLastplayDao.deleteById(p.id);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (syncListener != null) {
            syncListener.onSyncFinished(UserDataUploadManager.HISTORY_DOWN_KEY);
        }
    }

    /**
     * Same merge as syncHistory, with three differences: a change is detected from dbDate alone,
     * local copies are hidden whatever the account id, and a final pass runs even when the server
     * list is null.
     */
    private void syncFavor(List<Program> list) {
        try {
            Log.d("DataUploadManager", "=DATA_FAV_DOWNLOAD==yoku=");
            List<Program> listFav = SqlFavorDao.getFavorLocalList(NetUserDataManager.MAX_LIMIT_FAV_HIS);
            List<Program> listFavNet = SqlNetFavorDao.getFavorList(NetUserDataManager.MAX_LIMIT_FAV_HIS);
            List<Program> listAdd = new ArrayList<Program>();
            if (list != null) {
                if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_FAV_DOWNLOAD==size=" + list.size());
                if (list.size() > 0) {
                    for (Program serverProgram : list) {
                        int index = listFavNet.indexOf(serverProgram);
                        if (index < 0) {
                            serverProgram.isUpdate = true;
                            hasNewItems = true; // set flag true, when has new items to insert to local
                            listAdd.add(serverProgram);
                        } else { // local has update
                            Program storedProgram = listFavNet.get(index);
                            /**
                             * refresh the stored favor when its date differs by at least TIMEOUT_MS
                             */
                            if (storedProgram != null && (Math.abs(serverProgram.dbDate - storedProgram.dbDate) >= TIMEOUT_MS)) {
                                if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_FAV_DOWNLOAD==update local=");
                                serverProgram.isUpdate = true;
                                SqlNetFavorDao.updateFavor(serverProgram, true, true);
                            }

                        }
                        // Unlike syncHistory, no account-id check gates hiding. A new favorite
                        // hidden here is inserted with isShow false, because listAdd is written
                        // after the loop.
                        if (listFav.indexOf(serverProgram) >= 0 && serverProgram.isShow) { // has and set isShow = false
                            if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", serverProgram.name + "=DATA_FAV_DOWNLOAD=isshow=");
                            serverProgram.isShow = false;
                            SqlFavorDao.updateLocalShow(serverProgram);
                        }
                    }

                    if (listAdd != null && listAdd.size() > 0) {
                        if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_FAV_DOWNLOAD==listAdd=" + listAdd.size());
                        // New favorites are written through updateFavorList, where the history
                        // merge uses addLastPlayPrograms.
                        SqlNetFavorDao.updateFavorList(listAdd);
                    }

                    /**
                     * sync favorite to del current online not have and local is to delete
                     */
                    if (listFavNet != null && listFavNet.size() > 0) {
                        for (Program p : listFavNet) {
                            if (p != null) {
                                // As in the history merge, only isUpdate rows that the server no
                                // longer returns are removed.
                                if (p.isUpdate && list.indexOf(p) < 0) {
                                    if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_FAV_DOWNLOAD== local delete has=");
                                    SqlNetFavorDao.deleteById(p.id);
                                } 
                            }
                        }
                    }
                } else {
                    if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_FAV_DOWNLOAD==size null=");
                    // An empty server list deletes every isUpdate favorite row; the final pass
                    // below then also runs deleteAll.
                    if (listFavNet != null && listFavNet.size() > 0) {
                        for (Program p : listFavNet) {
                            if (p != null && p.isUpdate) {
                                SqlNetFavorDao.deleteById(p.id);
                            }
                        }
                    }
                }

            }

            //net delete all
            if (listFavNet != null && listFavNet.size() > 0) {
                if (Logger2.isLoggable(Log.INFO)) Logger2.i("DataUploadManager", "=DATA_FAV_DOWNLOAD==loacl net size=" + listFavNet.size());
                // A second pass over the same snapshot. With a non-empty server list it repeats
                // the isUpdate removal by id. With an empty list it calls deleteAll once for each
                // snapshot row, which also removes rows without isUpdate. A null list skips both.
                for (Program p : listFavNet) {
                    if (list != null && list.size() > 0) {
                        if (p != null && list.indexOf(p) < 0 && p.isUpdate) {
                            if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_FAV_DOWNLOAD==loacl net delete=" + p.name);
                            SqlNetFavorDao.deleteById(p.id);
                        }
                    } else if (list != null && list.size() == 0) { 
                        if (BusinessConfig.debugEnabled) Log.i("DataUploadManager", "=DATA_FAV_DOWNLOAD==loacl net delete all=");
                        SqlNetFavorDao.deleteAll();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called even after an exception in the merge, because the call sits outside the try.
        if (syncListener != null) {
            syncListener.onSyncFinished(UserDataUploadManager.FAVOR_DOWN_KEY);
        }
    }

    /**
     * Returns true to reject, so callers stop on true. If an exception is thrown during the
     * checks, it returns false and the caller goes on with the delete.
     */
    private boolean checkParams(Program p) {
        try {
            if (p == null) {
                if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==paramesFail=p return===");
                return true;
            }

            if (p != null && TextUtils.isEmpty(p.fileId)) {
                if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==paramesFail=filed return===");
                return true;
            }

            if (TextUtils.isEmpty(LoginManager.instance().getLoginToken())) {
                if (Logger2.isLoggable(Log.ERROR)) Logger2.e("DataUploadManager", "==paramesFail=token return===");
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Holds one listener; a new call replaces the old one, and null removes it. The listener is
     * called from the Runnable passed to TaskExecutor.execute.
     */
    public void setSyncListener(SyncListener listener) {
        syncListener = listener;
    }

    /**
     * Holds one listener, replaced by each call. It receives only the token error code, from the
     * download Runnables.
     */
    public void setTokenErrorListener(TokenErrorListener listener) {
        tokenErrorListener = listener;
    }

}
