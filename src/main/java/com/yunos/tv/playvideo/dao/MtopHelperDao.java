/*
 * Wraps two MTOP requests. pushErrorFeedback posts an error report and reads a boolean result from
 * the Gson-parsed reply. sendPlayLog uploads a play record for a VIP program when a login token is
 * present: it selects the episode, checks trimTsInfoAllowed and fixes up the start and end times.
 * It then sends system info, the token, the position and the ts info string cleaned by trimTsInfo.
 * Reply failures are either thrown as MTopException or returned as false, and getPushContentTime
 * supplies the reporting interval from a device property.
 */
package com.yunos.tv.playvideo.dao;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ut.device.UTDevice;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.Result;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.media.data.FeedbackResult;
import com.yunos.tv.playvideo.quality.PlayConstants;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.SystemInfoUtils;

import java.io.Reader;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class MtopHelperDao
{
    /**
     * 提交错误反馈
     * @throws MTopException
     */
    public static boolean pushErrorFeedback(JSONObject jobjJSON) throws Exception
    {
        // The reply stream is opened before the try block and closed in the finally, whatever the
        // parse outcome.
        Reader reader = BusinessMTopDao.requestJSONObjectStream("mtop.yunos.tvpublic.user.feedback.pusherror", AppConfig.MTOP_API_VERSION, DeviceInfo.getDeviceId(), jobjJSON);

        try
        {
            // The empty anonymous subclass keeps the generic type Result<FeedbackResult> available
            // at runtime for Gson.
            Type t = new TypeToken<Result<FeedbackResult>>()
            {
            }.getType();

            Result<FeedbackResult> r = BaseDNSDao.gson.fromJson(reader, t);
            boolean pushResult = false;
            // A missing reply or an empty ret array is a data error, and a failed request is
            // thrown with its mapped error code; only a success returns data.result.
            if (null == r || r.ret.length <= 0)
            {
                throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
            }
            else
            {
                if (r.isRequestSuccess())
                {
                    FeedbackResult bc = r.data;
                    pushResult = bc.result;
                }
                else
                {
                    throw new MTopException(r.errorToMtopErrorCode());
                }
            }

            return pushResult;
        }
        finally
        {
            reader.close();
        }
    }

    /**
     * 上报视频播放记录方法。
     */
    public static boolean sendPlayLog(ProgramRBO pro, int num, int progress) throws Exception {
        if (pro == null) {
            if (Logger2.isLoggable()) Logger2.warn("MtopHelperDao", "sendPlayLog program is null.");
            return false;
        }

        String at = LoginManager.instance().getLoginToken();
        boolean isVip = pro.isVip();
        String programId = pro.getProgramId();
        SequenceRBO sequenceRBO = null;
        // num -1 selects the first extra sequence and num 0 or more selects that episode; any
        // other negative value leaves no sequence, so the method returns false.
        if (num == -1) {
            if (pro.getVideoSequenceRBO_EXTRA() != null && pro.getVideoSequenceRBO_EXTRA().size() > 0) {
                sequenceRBO = (SequenceRBO) pro.getVideoSequenceRBO_EXTRA().get(0);
            }
        } else if (num >= 0) {
            sequenceRBO = pro.getSequenceRBO(num);
        }

        if (null == sequenceRBO) {
            if (Logger2.isLoggable()) Logger2.debug("MtopHelperDao", "sendPlayLog selectSequence is null.");
            return false;
        }

        int sequence = sequenceRBO.sequence;
        String videoId = sequenceRBO.getVideoId();

        // Nothing is sent unless the program passes trimTsInfoAllowed (program id, VIP, login
        // token) and the episode has a video id; otherwise it logs and returns false.
        if (!trimTsInfoAllowed(pro) || TextUtils.isEmpty(videoId) || TextUtils.isEmpty(at)) {
            if (Logger2.isLoggable()) {
                Logger2.warn("MtopHelperDao", "sendPlayLog programId=" + programId + ",videoId=" + videoId + ",videoName="
                        + sequence + ",hasAccessToken=" + !TextUtils.isEmpty(at) + ",isVip=" + isVip);
            }
            return false;
        }

        if (BusinessConfig.DEBUG) {
            Logger2.debug("MtopHelperDao", "sendPlayLog " +
                    pro.getShow_showName() + ",===st==" + pro.playStartTime + ",end==" + pro.playEndTime);
        }

        // Missing times default to now, and if start is not before end, end is moved 1000 past
        // now. With both times 0, st and et usually read the same millisecond, so et ends up one
        // second after now.
        long st = pro.playStartTime <= 0 ? System.currentTimeMillis() : pro.playStartTime;
        long et = pro.playEndTime <= 0 ? System.currentTimeMillis() : pro.playEndTime;
        if (st >= et) {
            et = System.currentTimeMillis() + 1000;
        }

        JSONObject parameter = new JSONObject();
        JSONObject jSystemInfoJsonObject = SystemInfoUtils.getSystemInfo();
        if (null != jSystemInfoJsonObject) {
            // The device utdid is added into the system info, which is then sent as a JSON string
            // rather than a nested object.
            jSystemInfoJsonObject.put("utdid", UTDevice.getUtdid(BusinessConfig.getAppContext()));
            parameter.put("system_info", jSystemInfoJsonObject.toString());
        } else {
            if (Logger2.isLoggable()) Logger2.warn("MtopHelperDao", "systemInfo is null.");
        }
        parameter.put("access_token", at);
        parameter.put("is_play_log_sync", "true");
        String tsInfo = trimTsInfo(pro.lastTsInfo);
        parameter.put("program_id", pro.getProgramId())
                .put("ext_video_str_id", videoId).put("file_name", sequence)
                .put("point", progress).put("start_time", st)
                .put("end_time", et).put("ext", tsInfo).put("videoType", sequenceRBO.videoType);
        // The request runs synchronously, and an unparseable reply makes the JSONObject
        // constructor throw to the caller.
        String retStr = BusinessMTopDao.syncMTopRequest("mtop.yunos.tvpublic.user.playlog.pushuserplaylogv2", PlayConstants.PLAY_LOG_API_VERSION, DeviceInfo.getDeviceId(), parameter, null, false, false);
        JSONObject retObject = new JSONObject(retStr);
        JSONObject data = retObject.optJSONObject("data");
        if (BusinessConfig.DEBUG) {
            Logger2.info("MtopHelperDao", "sendPlayLog " + data +
                    " --Upload: result:" + retObject.optJSONArray("ret").toString());
        }
        // A result field in data decides the return value. Without it the ret array is checked:
        // only FAIL_BIZ_USER_PID_FAIL is thrown, and every other reply returns false.
        if (data != null && data.has("result") == true) {
            return data.optBoolean("result");
        } else {
            String retStrAry = retObject.optJSONArray("ret").toString();
            if (!TextUtils.isEmpty(retStrAry) && retStrAry.length() > 0 && retStrAry.contains("FAIL_BIZ_USER_PID_FAIL")) {
                throw new MTopException(ErrorCodes.MTOP_UPLOAD_DATA_FAIL_BIZ);
            } else {
                return false;
            }
        }
    }

    /**
     * 整理上报的播放缓存信息
     */
    public static String trimTsInfo(String ts_info) {
        //过滤m3u8字段；当大于1024，去掉url字段，保留非url字段
        String tsInfoJSON = "";
        // Empty input and unparseable JSON both return the empty string, because the exception is
        // swallowed before tsInfoJSON is reassigned.
        if (!TextUtils.isEmpty(ts_info)) {
            try {
                JSONObject tsInfoObject = new JSONObject(ts_info);
                tsInfoObject.remove("m3u8");
                tsInfoJSON = tsInfoObject.toString();
                // Length is measured after m3u8 is removed; the result can still exceed 1024 when
                // other fields are long, since only url is dropped.
                if (tsInfoJSON.length() > 1024) {
                    tsInfoObject.remove("url");
                    tsInfoJSON = tsInfoObject.toString();
                }
            } catch (Exception e) {
            }
        }
        return tsInfoJSON;
    }

    /**
     * 节目有效、为会员且已登录时返回true
     */
    public static boolean trimTsInfoAllowed(ProgramRBO pro) {
        return (pro != null && !TextUtils.isEmpty(pro.getProgramId()))
                && (pro.isVip() && !TextUtils.isEmpty(LoginManager.instance().getLoginToken()));
    }

    /**
     * 获取上报播放历史的间隔时间，单位毫秒
     */
    public static long getPushContentTime() {
        // The device property is read in minutes, so "10" gives 600000. An empty, non-numeric,
        // zero or negative value keeps the five-minute default.
        long mPushContentTime = 5L * 60L * 1000L; //默认5分钟
        try {
            String mPushContentTimeStr = DeviceInfo.getProperty("push_history_time", "");
            if (!TextUtils.isEmpty(mPushContentTimeStr)) {
                long pushMinutes = Long.valueOf(mPushContentTimeStr);
                if (BusinessConfig.DEBUG) {
                    Log.d("MtopHelperDao", "getPushContentTime()==" + pushMinutes);
                }
                if (pushMinutes > 0) {
                    mPushContentTime = pushMinutes * 60L * 1000L;
                }
            }
        } catch (Exception e) {

        }
        return mPushContentTime;
    }
}
