package com.youku.uikit.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.yingshi.boutique.BuildConfig;

/** The URIs of the user's own lists (history, reservations) and the intent a URI opens. */
public class ReserveUris {
    /** My yingshi's rows: 0 history, 2 reservations. */
    public static final String URI_MY_HISTORY = BuildConfig.YINGSHI_SCHEME + "://my_yingshi?firstSelectRow=0";
    public static final String URI_MY_RESERVE = BuildConfig.YINGSHI_SCHEME + "://my_yingshi?firstSelectRow=2";

    /**
     * The URI that plays a program on its detail screen: the episode (file index) and the position
     * in ms to start from, the video of the program if given, entering play at once (autoEnter) and
     * going back to the caller when play ends (fullback).
     */
    public static String getPlayUri(int videoType, String programId, String videoId, int position, int fileIndex,
                                    String videoName, String from, boolean autoEnter, boolean fullBack) {
        Uri.Builder builder = Uri.parse(BuildConfig.YINGSHI_SCHEME + "://yingshi_detail").buildUpon()
                .appendQueryParameter("id", programId)
                .appendQueryParameter("videoType", String.valueOf(videoType))
                .appendQueryParameter("file_index", String.valueOf(fileIndex))
                .appendQueryParameter("last_playPosition", String.valueOf(position))
                .appendQueryParameter("autoEnter", String.valueOf(autoEnter))
                .appendQueryParameter("fullback", String.valueOf(fullBack));
        if (!TextUtils.isEmpty(videoId)) {
            builder.appendQueryParameter("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            builder.appendQueryParameter("video_name", videoName);
        }
        if (!TextUtils.isEmpty(from)) {
            builder.appendQueryParameter("from", from);
        }
        return builder.build().toString();
    }

    /** The view intent of the URI, or null for an empty one. */
    public static Intent getIntentFromUri(String uri) {
        return TextUtils.isEmpty(uri) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
