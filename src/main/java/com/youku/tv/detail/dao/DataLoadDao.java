/*
 * Sends play-history, favorite-add and favorite-delete records for a Program to MTop APIs and
 * reads a boolean back from the response. Each public method first calls addSystemInfo to attach a
 * serialized system_info block, then adds the program fields, calls
 * BusinessMTopDao.syncMTopRequest with the device UUID, and looks for data.result in the reply.
 * The two upload methods also fix the start/end time window and turn a ret entry containing
 * FAIL_BIZ_USER_PID_FAIL into an MTopException. deleteFavorite does neither and simply returns
 * false when no result comes back.
 */
package com.youku.tv.detail.dao;

import android.text.TextUtils;
import android.util.Log;

import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.youku.tv.detail.manager.DataUploadManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.dao.MtopHelperDao;
import com.yunos.tv.playvideo.quality.PlayConstants;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLoadDao {
    public static final String TAG = "DataLoadDao";
    /**
     * 播放记录上传
     * @param playProgram 播放的剧集|电影信息
     * @throws Exception
     */
    public static boolean uploadPlayHistory(Program playProgram) throws Exception {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug(TAG, " -- MTOPHisUpload=" + playProgram.name+",===st=="+playProgram.playStartTime+",end=="+playProgram.playEndTime);
        }

        boolean result = false;
        // A time of zero or less counts as unset and becomes the current time, so a program with
        // both times at 0 ends up with start and end on about the same instant, which the check
        // below then catches.
        long startTime = playProgram.playStartTime > 0 ? playProgram.playStartTime : System.currentTimeMillis();
        long endTime = playProgram.playEndTime > 0 ? playProgram.playEndTime : System.currentTimeMillis();
        // The reset happens whenever start is not before end, including when both were defaulted.
        // For example, start=5000 and end=3000 are sent as start=5000 and end=now+1000.
        if (startTime >= endTime) {
            // 防止结束时间 小于开始时间
            endTime = System.currentTimeMillis() + 1000L;
        }
        JSONObject objectParams = new JSONObject();
        addSystemInfo(objectParams);
        // The ts info is trimmed by MtopHelperDao before it goes out as "ext". Only play history
        // sends this field.
        String lastTsInfo = MtopHelperDao.trimTsInfo(playProgram.lastTsInfo);
        objectParams.put("program_id", playProgram.id)
        .put("ext_video_str_id", playProgram.lastFileId)
        .put("file_name", playProgram.lastplayFileName)
        .put("point", playProgram.lastplayPosition)
        .put("duration", playProgram.duration)
        .put("ext", lastTsInfo)
        .put("start_time", startTime)
        .put("end_time", endTime);
        // The family account id is added only when a current member exists and has a non-empty id.
        // Otherwise the key is left out entirely.
        EAccountInfo familyMember = FamilyMemberManager.getInstance().getCurrentAccountInfo();
        if (familyMember != null && !TextUtils.isEmpty(familyMember.id)) {
            objectParams.put("familyAccountId", familyMember.id);
        }
        String jsonData = BusinessMTopDao.syncMTopRequest(DataUploadManager.PLAYLOG_API, PlayConstants.API_VERSION, DeviceInfo.getUUID(), objectParams, null, false, false);
        JSONObject objectJson = new JSONObject(jsonData);
        // A missing data object is swapped for an empty one, so the has("result") check below
        // reads false rather than hitting null.
        JSONObject json = objectJson.optJSONObject("data") != null ? objectJson.optJSONObject("data") : new JSONObject();
        if (PlayGlobal.enabled) {
            Logger2.debug(TAG, json.toString()+" --Upload: result:"+objectJson.optJSONArray("ret").toString());
        }
        // The server's boolean in data.result decides the return value. Without it, only the text
        // of the ret array is inspected.
        if(json.has("result")) {
            result = json.optBoolean("result");
        }else{
            String strErrMessage = objectJson.optJSONArray("ret").toString();
            // Only this ret code raises. Any other failure text falls through, and the method
            // returns false.
            if (!TextUtils.isEmpty(strErrMessage) && strErrMessage.length() > 0 && strErrMessage.contains("FAIL_BIZ_USER_PID_FAIL")) {
                throw new MTopException(ErrorCodes.MTOP_UPLOAD_DATA_FAIL_BIZ);
            }
        }
        return result;
    }

    /**
     * 收藏上传
     * @param playProgram 收藏的剧集|电影信息
     * @throws Exception
     */
    public static boolean uploadFavorite(Program playProgram) throws Exception {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug(TAG, playProgram.fileId+" -- MTOPFavUpload=" + playProgram.lastplayFileName+",name=="+playProgram.name);
        }

        boolean result = false;
        long startTime = playProgram.playStartTime > 0 ? playProgram.playStartTime : System.currentTimeMillis();
        long endTime = playProgram.playEndTime > 0 ? playProgram.playEndTime : System.currentTimeMillis();
        if (startTime >= endTime) {
            // 防止结束时间 小于开始时间
            endTime = System.currentTimeMillis() + 1000L;
        }
        JSONObject objectParams = new JSONObject();
        addSystemInfo(objectParams);
        // Unlike play history, this call sends fileId as ext_video_str_id and sends no ext field.
        // A point of zero or less is replaced by 5.
        objectParams.put("program_id", playProgram.id)
        .put("ext_video_str_id", playProgram.fileId)
        .put("file_name", playProgram.lastplayFileName)
        .put("point", playProgram.lastplayPosition > 0 ? playProgram.lastplayPosition : 5)
        .put("duration", playProgram.duration)
        .put("start_time", startTime)
        .put("end_time", endTime);
        String jsonData = BusinessMTopDao.syncMTopRequest(DataUploadManager.FAV_PUSH_API, PlayConstants.API_VERSION, DeviceInfo.getUUID(), objectParams, null, false, false);
        JSONObject objectJson = new JSONObject(jsonData);
        JSONObject json = objectJson.optJSONObject("data") != null ? objectJson.optJSONObject("data") : new JSONObject();
        if(json.has("result")) {
            result = json.optBoolean("result");
            if (BusinessConfig.debugEnabled) {
                Log.d(TAG, "MTOPFavUpload result=="+result);
            }
        }else{
            String strErrMessage = objectJson.optJSONArray("ret").toString();
            if (!TextUtils.isEmpty(strErrMessage) && strErrMessage.length() > 0 && strErrMessage.contains("FAIL_BIZ_USER_PID_FAIL")) {
                throw new MTopException(ErrorCodes.MTOP_UPLOAD_DATA_FAIL_BIZ);
            }
        }
        return result;
    }

    /**
     * 添加系统信息
     */
    public static void addSystemInfo(JSONObject objectParams) throws JSONException {
        // An stoken from LoginManager is added only when buildParams has not already supplied one,
        // so an existing value is kept.
        JSONObject objectSystemInfo = BusinessConfig.buildParams(true);
        if (objectSystemInfo != null) {
            if (!objectSystemInfo.has("stoken")) {
                objectSystemInfo.put("stoken", LoginManager.instance().getStoken());
            }
        }
        // When buildParams returns null, the system_info key is left out. The caller still sends
        // the request, with only an error log.
        if (objectSystemInfo != null) {
            objectParams.put("system_info", objectSystemInfo.toString());
        } else {
            Log.e(TAG, "system info null");
        }
    }

    /**
     * 删除收藏
     * @param playProgram 收藏的剧集|电影信息
     * @throws Exception
     */
    public static boolean deleteFavorite(Program playProgram) throws Exception {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug(TAG, " -- MTOPFavDeleteSingle=" + playProgram.fileId);
        }
        boolean result = false;
        JSONObject objectParams = new JSONObject();
        addSystemInfo(objectParams);
        // Deletion sends file_id instead of ext_video_str_id and no time window. It has no ret
        // error mapping, so any failed reply just returns false.
        objectParams.put("program_id", playProgram.id)
        .put("file_id", playProgram.fileId);
        String jsonData = BusinessMTopDao.syncMTopRequest(DataUploadManager.FAV_CANCEL_API, PlayConstants.API_VERSION, DeviceInfo.getUUID(), objectParams, null, false, false);
        JSONObject objectJson = new JSONObject(jsonData);
        JSONObject json = objectJson.optJSONObject("data") != null ? objectJson.optJSONObject("data") : new JSONObject();
        if (BusinessConfig.debugEnabled) {
            Logger2.debug(TAG, " --MTOPFavDeleteSingle: result:"+json.toString());
        }
        if(json.has("result")) {
            result = json.optBoolean("result");
        }

        return result;
    }
}
