package com.yunos.tv.detail.source;

import com.yunos.tv.config.AppConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The detail data's mtop requests: the hot programs whose detail pages are cached from the CDN,
 * and the report of a program's play error.
 */
public class SourceMTopDao {

    public static final String API_HOT_PROGRAM_TOPN = "mtop.wenyu.video.hot.program.topn";
    public static final String API_PLAY_ERROR_UPLOAD = "mtop.wenyu.video.play.error.upload";

    /** The hot programs: show id to the CDN address of its detail data (null without data). */
    public static HashMap<String, String> getHotProgramTopN() throws MTopException {
        JSONObject data = BusinessMTopDao.requestJSONObject(API_HOT_PROGRAM_TOPN, AppConfig.MTOP_API_VERSION,
                DeviceInfo.getDeviceId(), new JSONObject());
        JSONArray programs = data == null ? null : data.optJSONArray("programs");
        if (programs == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < programs.length(); i++) {
            JSONObject program = programs.optJSONObject(i);
            if (program != null) {
                map.put(program.optString("showId"), program.optString("cdn"));
            }
        }
        return map;
    }

    /** Reports that the show failed to play with that error code and value. */
    public static JSONObject uploadMtopPlayError(String showId, String errorValue, String errorCode)
            throws MTopException, JSONException {
        JSONObject params = new JSONObject();
        params.put("showId", showId);
        params.put("errorCode", errorCode);
        params.put("errorValue", errorValue);
        return BusinessMTopDao.requestJSONObject(API_PLAY_ERROR_UPLOAD, AppConfig.MTOP_API_VERSION,
                DeviceInfo.getDeviceId(), params);
    }
}
