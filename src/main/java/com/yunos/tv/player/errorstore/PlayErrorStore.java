/*
 * Keeps the last playback error details in a private SharedPreferences file. Each save method
 * writes its keys through one shared editor and calls apply(), so the values persist
 * asynchronously and later saves overwrite earlier ones.
 */
package com.yunos.tv.player.errorstore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放错误信息存储
 */
public class PlayErrorStore {
    private static final String TAG = PlayErrorStore.class.getSimpleName();

    public static final String KEY_BASIC_INFO = "basic_info";
    public static final String KEY_PLAY_URL = "m3u8_url";
    public static final String KEY_ERR_MSG = "err_msg";
    public static final String KEY_ERR_CODE = "err_code";
    public static final String KEY_ERR_EXTEND = "err_extend";
    public static final String KEY_VIDEO_TYPE = "video_type";
    public static final String KEY_VIDEO_ID = "video_id";

    /**
     * Both fields are set once in the constructor and reused by every save method.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    public PlayErrorStore(Context context) {
        // The preferences file uses the same name as the error-message key.
        prefs = context.getSharedPreferences(KEY_ERR_MSG, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveBasicInfo(String basicInfo) {
        editor.putString(KEY_BASIC_INFO, basicInfo);
        editor.apply();
    }

    public void saveM3u8Url(String m3u8Url) {
        editor.putString(KEY_PLAY_URL, m3u8Url);
        editor.apply();
    }

    public void saveErrMsg(String errMsg) {
        editor.putString(KEY_ERR_MSG, errMsg);
        editor.apply();
    }

    /**
     * Both keys go into one apply(), so the video id and type are written together.
     */
    public void saveVideoInfo(String videoId, String videoType) {
        editor.putString(KEY_VIDEO_ID, videoId);
        editor.putString(KEY_VIDEO_TYPE, videoType);
        editor.apply();
    }
}
