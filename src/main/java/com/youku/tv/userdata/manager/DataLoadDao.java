/*
 * Performs the blocking server calls for watch history and favorites: listing entries, deleting
 * one entry and clearing all of them. Every request first gets a system_info string from
 * addSystemInfo, and the three history calls also send the current family account id when one is
 * set. The list calls accept a response only when its body contains the success marker. They turn
 * each item into a FavoriteData, build a Program from it and stamp the logged-in user name on it.
 * The delete and clear calls return the boolean data.result field of the response.
 */
package com.youku.tv.userdata.manager;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.youku.tv.userdata.entity.FavoriteData;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoadDao {
    public static final String TAG = "DataLoadDao";

    /**
     * Returns up to limit history entries as Programs. The list is empty when the response lacks
     * the success marker or data.list, or when parsing fails at the first item. Exceptions from
     * building the params or from the request call itself are not caught here and reach the
     * caller.
     */
    public static List<Program> fetchHistory(int limit) throws Exception {
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " -- MTOPHisDownload=");
        List<Program> history = new ArrayList<Program>();
        JSONObject params = new JSONObject();
        addSystemInfo(params);
        params.put("tag", 0);
        params.put("limit", limit);
        EAccountInfo accountInfo = FamilyMemberManager.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.id)) {
            // Sent only when a family account with a non-empty id is current; otherwise the server
            // sees no account id.
            params.put("familyAccountId", accountInfo.id);
        }

        if (Logger2.isLoggable(Log.INFO)) Logger2.info(TAG, "MTOPHisDownload objectparams: " + paramsForLog(params));

        String result = BusinessMTopDao.syncMTopRequestPost(UserDataUploadManager.HISTORY_LIST_API, AppConfig.API_VERSION, DeviceInfo.getDeviceId(), params, false, false);
        if (Logger2.isLoggable(Log.INFO)) Logger2.info(TAG, "MTOPHisDownload result: " + result);
        // Plain substring check on the raw body rather than a parsed status field; a body without
        // the marker is treated as having no data.
        if (!TextUtils.isEmpty(result) && result.contains("SUCCESS::调用成功")) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                JSONObject jo = jsonResult.optJSONObject("data");
                if (jo != null && jo.has("list")) {
                    JSONArray jsonArray = jo.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int size = jsonArray.length();
                        // Read once before the loop, so every entry gets the same user. An empty
                        // name leaves each program's user as parsing set it.
                        final String userName = LoginManager.instance().getUserName();
                        for (int i = 0; i < size; i++) {
                            FavoriteData data = new FavoriteData();
                            data.parseFromJson(jsonArray.optJSONObject(i));
                            // Uses the history builder, so each returned program also carries ext
                            // as lastTsInfo.
                            data.program = FavoriteData.buildProgramFromHistory(data.program, data);
                            if (!TextUtils.isEmpty(userName)) {
                                data.program.user = userName;
                            }
                            history.add(data.program);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return history;
    }

    /**
     * Deletes one history entry, identified by the program's id and lastFileId. Returns true only
     * when data.result is true.
     */
    public static boolean deleteHistory(Program program) throws Exception {
        boolean datas = false;
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " -- MTOPHisDeleteSingle=");
        JSONObject params = new JSONObject();
        addSystemInfo(params);
        params.put("program_id", program.id);
        params.put("file_id", program.lastFileId);
        EAccountInfo accountInfo = FamilyMemberManager.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.id)) {
            params.put("familyAccountId", accountInfo.id);
        }
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " --MTOPHisDeleteSingle: params:" + paramsForLog(params));
        // Unlike the list calls, this uses syncMTopRequest rather than the Post variant. The body
        // is parsed without a success-marker check, so a result that is not JSON makes the
        // constructor below throw to the caller.
        String result = BusinessMTopDao.syncMTopRequest(UserDataUploadManager.HISTORY_DELETE_API, AppConfig.API_VERSION, DeviceInfo.getDeviceId(), params, null, false, false);
        JSONObject jsonResult = new JSONObject(result);
        JSONObject jo = jsonResult.optJSONObject("data");
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " --MTOPHisDeleteSingle: result:" + jo.toString());
        // A missing result key leaves the return value false.
        if (jo.has("result")) {
            datas = jo.optBoolean("result");
        }
        return datas;
    }

    /**
     * Clears all history for the current account, or for the family account when one is set; the
     * result is handled as in deleteHistory.
     */
    public static boolean clearHistory() throws Exception {
        boolean datas = false;
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " -- MTOPHisDeleteAll=");
        JSONObject params = new JSONObject();
        addSystemInfo(params);
        EAccountInfo accountInfo = FamilyMemberManager.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.id)) {
            params.put("familyAccountId", accountInfo.id);
        }
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " --MTOPHisDeleteAll: params:" + paramsForLog(params));
        String result = BusinessMTopDao.syncMTopRequest(UserDataUploadManager.HISTORY_CLEAR_API, AppConfig.API_VERSION, DeviceInfo.getDeviceId(), params, null, false, false);
        JSONObject jsonResult = new JSONObject(result);
        JSONObject jo = jsonResult.optJSONObject("data");
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " --MTOPHisDeleteAll: result:" + jo.toString());
        if (jo.has("result")) {
            datas = jo.optBoolean("result");
        }
        return datas;
    }

    /**
     * Same flow as fetchHistory, but against the favorites list and without a family account id or
     * request logging. Items go through buildProgramFromFav, so lastTsInfo is not set from ext.
     */
    public static List<Program> fetchFavorites(int limit) throws Exception {
        List<Program> favorites = new ArrayList<Program>();
        JSONObject params = new JSONObject();
        addSystemInfo(params);
        params.put("tag", 0);
        params.put("limit", limit);
        String result = BusinessMTopDao.syncMTopRequestPost(UserDataUploadManager.FAVOR_LIST_API, AppConfig.API_VERSION, DeviceInfo.getDeviceId(), params, false, false);
        if (Logger2.isLoggable(Log.INFO)) Logger2.info(TAG, "MTOPFavDownload: " + result);
        if (!TextUtils.isEmpty(result) && result.contains("SUCCESS::调用成功")) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                JSONObject jo = jsonResult.optJSONObject("data");
                if (jo != null && jo.has("list")) {
                    JSONArray jsonArray = jo.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int size = jsonArray.length();
                        final String userName = LoginManager.instance().getUserName();
                        for (int i = 0; i < size; i++) {
                            FavoriteData data = new FavoriteData();
                            data.parseFromJson(jsonArray.optJSONObject(i));
                            data.program = FavoriteData.buildProgramFromFav(data.program, data);
                            if (!TextUtils.isEmpty(userName)) {
                                data.program.user = userName;
                            }
                            favorites.add(data.program);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return favorites;
    }

    /**
     * Adds the parameters from BusinessConfig.buildParams as a JSON string under system_info. The
     * stoken is inserted only when buildParams did not already supply one. When buildParams
     * returns null, an error is logged and the request goes out without system_info.
     */
    public static void addSystemInfo(JSONObject jParams) throws JSONException {
        JSONObject privateData = BusinessConfig.buildParams(true);
        if (privateData != null && !privateData.has("stoken")) {
            privateData.put("stoken", LoginManager.instance().getStoken());
        }
        if (privateData != null) {
            jParams.put("system_info", privateData.toString());
        } else {
            Log.e(TAG, "system info null");
        }
    }

    // Request parameters for logging, without the system info that carries the login token.
    private static String paramsForLog(JSONObject params) throws JSONException {
        // Round-trips through a string to get a separate object, so removing the key does not
        // alter the params that are actually sent.
        JSONObject copy = new JSONObject(params.toString());
        copy.remove("system_info");
        return copy.toString();
    }

    /**
     * Cancels one favorite, identified by id and fileId rather than the lastFileId that
     * deleteHistory uses; no family account id is sent.
     */
    public static boolean deleteFavorite(Program favorite) throws Exception {
        boolean datas = false;
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " -- MTOPFavDeleteSingle=" + favorite.fileId);
        JSONObject params = new JSONObject();
        addSystemInfo(params);
        params.put("program_id", favorite.id).put("file_id", favorite.fileId);
        String result = BusinessMTopDao.syncMTopRequest(UserDataUploadManager.FAVOR_CANCEL_API, AppConfig.API_VERSION, DeviceInfo.getDeviceId(), params, null, false, false);
        JSONObject jsonResult = new JSONObject(result);
        JSONObject jo = jsonResult.optJSONObject("data");
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " --MTOPFavDeleteSingle: result:" + jo.toString());
        if (jo.has("result")) {
            datas = jo.optBoolean("result");
        }
        return datas;
    }

    /**
     * Clears every favorite; the only parameter sent is system_info.
     */
    public static boolean clearFavorites() throws Exception {
        boolean datas = false;
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " -- MTOPFavDeleteAll=");
        JSONObject params = new JSONObject();
        addSystemInfo(params);
        String result = BusinessMTopDao.syncMTopRequest(UserDataUploadManager.FAVOR_CLEAR_API, AppConfig.API_VERSION, DeviceInfo.getDeviceId(), params, null, false, false);
        JSONObject jsonResult = new JSONObject(result);
        JSONObject jo = jsonResult.optJSONObject("data");
        if (Logger2.isLoggable(Log.VERBOSE)) Logger2.debug(TAG, " --MTOPFavDeleteAll: result:" + jo.toString());
        if (jo.has("result")) {
            datas = jo.optBoolean("result");
        }
        return datas;
    }
}
