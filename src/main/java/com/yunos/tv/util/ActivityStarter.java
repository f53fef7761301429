/*
 * Launches activities either from a URI string or from a ready Intent, attaching TBSInfo tracking
 * data before each start. The URI path may rewrite the string through TagMapConverter and builds
 * an ACTION_VIEW intent. For detail or playlist hosts it starts fast-play or history preloading
 * before the activity starts. Both paths reject a null TBSInfo only in debug builds, where they
 * log, show a toast and throw; in other builds a null TBSInfo passes through. Failures during the
 * launch itself are logged, not rethrown.
 */
package com.yunos.tv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;
import android.util.Log;

import com.calbetra.shuttle.data.ShuttlePreload;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.feiben.ECdnData;
import com.yunos.tv.feiben.EM3u8;
import com.yunos.tv.feiben.FastPlayHelper;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.ut.TBSInfo;

import org.json.JSONObject;

/**
 * 启动Activity工具类
 */
public class ActivityStarter {
    protected static String logTag = "ActivityJumperUtils";

    public static void startActivityByUri(Context context, String uri, TBSInfo tbsInfo, boolean addNewTask) {
        startActivityByUri(context, uri, tbsInfo, null, addNewTask);
    }

    public static void startActivityByUri(Context context, String uriStr, TBSInfo tbsInfo, String pageManualUtName, boolean addNewTask) {

        // Only debug builds enforce the TBSInfo check. The IllegalArgumentException is thrown
        // outside the try, so it reaches the caller, unlike every later failure in this method.
        if (tbsInfo == null && SystemPropertyUtil.isDebug()) {
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.ERROR)) {
                com.yunos.tv.common.log.Logger2.error(logTag, "startActivityByUri tbsInfo must't be null");
            }
            Toast toast = Toast.makeText(context, "startActivityByUri tbsInfo must't be null", Toast.LENGTH_SHORT);
            toast.show();
            throw new IllegalArgumentException("startActivityByUri tbsInfo must't be null");
        }

        try {
            if (AccountManager.getInstance().isLogin() || uriStr.startsWith("account_sdk://")) {
                // 登录了就替换数据
                uriStr = TagMapConverter.convert(uriStr);
            }
            Uri uri = Uri.parse(uriStr);
            Intent varIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (addNewTask) {
                varIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // This inner try keeps a preload or fast-play failure, including a JSONException from
            // put, from blocking the activity start below.
            try {
                // Cached CDN data is looked up by the id query parameter under the current program
                // type. With an empty id or no cache entry, em3u8 stays null and tryFastPlay still
                // runs. For example, yingshi_detail?id=abc&video_id=v1 passes showId abc and
                // videoId v1.
                if ("yingshi_detail".equals(uri.getHost())) {
                    // 影视详情，尝试传入缓存数据
                    String showId = uri.getQueryParameter("id");
                    String playFrom = FeiBenDataManager.getInstance().getProgramType();
                    ECdnData eCdnData = null;
                    if(!TextUtils.isEmpty(showId)) {
                        eCdnData = FeiBenDataManager.getInstance().getCdnData(playFrom, showId);
                    }
                    String videoId = uri.getQueryParameter("video_id");

                    EM3u8 em3u8 = null;
                    if(eCdnData != null) {
                        em3u8 = eCdnData.m3u8;
                    }

                    JSONObject jsonData = new JSONObject();
                    jsonData.put("uri", uriStr);

                    FastPlayHelper.tryFastPlay(showId, videoId, em3u8, "URI", jsonData, jsonData.toString(), playFrom, showId);

                } else {
                    // History preloading runs only while the start_uri_set device value is empty.
                    // Because yingshi_detail hosts are handled above, this branch reaches the
                    // preload only for playlist hosts.
                    if(TextUtils.isEmpty(DeviceInfo.getString("start_uri_set", "")) && uri != null && ("playlist".equals(uri.getHost()) || "yingshi_detail".equals(uri.getHost()))) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("uri", uriStr);
                        ShuttlePreload.getInstance().startPreloadHis(BusinessConfig.getApplication(), "URI", jsonData, jsonData.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }




            // Tracking data is added after any URI rewriting, so it travels on the final intent.
            TBSInfo.addTbsInfo(varIntent, tbsInfo, pageManualUtName);

            // An exception from startActivity, such as ActivityNotFoundException when nothing
            // handles the URI, is caught below and only logged.
            context.startActivity(varIntent);
        } catch (Exception e) {
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.ERROR)) {
                com.yunos.tv.common.log.Logger2.error(logTag, "startActivityByUri1 error:" + e.toString());
            }
        }
    }

    public static void startActivityByIntent(Context context, Intent intent, TBSInfo tbsInfo,boolean addNewTask) {
        startActivityByIntent(context, intent,tbsInfo,null,addNewTask);
    }

    public static void startActivityByIntent(Context context, Intent intent, TBSInfo tbsInfo, String pageManualUtName, boolean addNewTask) {
        if(tbsInfo == null && SystemPropertyUtil.isDebug()) {
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.ERROR)) {
                com.yunos.tv.common.log.Logger2.error(logTag, "startActivityByIntent tbsInfo must't be null");
            }
            Toast toast = Toast.makeText(context, "startActivityByIntent tbsInfo must't be null", Toast.LENGTH_SHORT);
            toast.show();
            throw new IllegalArgumentException("startActivityByIntent tbsInfo must't be null");
        }
        try{
            // Unlike the URI path, this modifies the caller's intent in place. Tracking extras are
            // added, and with addNewTask setFlags replaces all of its existing flags with
            // FLAG_ACTIVITY_NEW_TASK.
            TBSInfo.addTbsInfo(intent, tbsInfo, pageManualUtName);
            if (addNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }catch(Exception e){
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.ERROR)) {
                com.yunos.tv.common.log.Logger2.error(logTag, "startActivityByIntent " + e.toString());
            }
        }


    }



}
