/*
 * Announces the player's state to other apps through system broadcasts. Each public method first
 * checks a static lite-mode switch and an account permission test. It then builds a Bundle
 * describing the video, either through buildBundle for programs or inline for live and playback
 * channels. The main intent is sent with a receiver permission. When advert conditions hold, the
 * same data also goes out on a second, shopping action with no permission. Every method catches
 * its own exceptions, so a failed send never reaches the caller.
 */
package com.yunos.tv.playvideo.manager;

import android.content.Intent;
import android.os.Bundle;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.PlaybackInfo;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.List;

public class VideoBroadcastSender {

    public static final String TAG = "TvTaobaoBroadcast";
    /**
     * Fixed once at class load; in lite mode every send method returns at once.
     */
    private static boolean broadcastEnabled = true;

    static {
        broadcastEnabled = !BoutiqueConfig.liteMode;
    }

    /**
     * Keys of the extras read by receivers; two keys carry the same sequence value, and
     * TAG_ACTIVITY_PAUSE and TAG_ACTIVITY_RESUME are the values used with TAG_ACTIVITY_STATE.
     */
    public static final String
            TAG_TYPE = "type",
            TAG_VIDEO_POSTION = "position",
            TAG_IS_FULLSCREEN = "isfullscreen",
            TAG_VIDEO_STATE = "videostate",
            TAG_IS_SHOW_VIEW = "isshowview",
            TAG_VIDEO_ID = "videoid",
            TAG_VIDEO_NAME = "videoname",
            TAG_SHOW_TYPE = "showtype",
            TAG_VIDEO_SUB_ID = "videosubid",
            TAG_VIODE_SUB_ID = "viodesubid",
            TAG_START_TIME = "starttime",
            TAG_END_TIME = "endtime",
            TAG_VIDEO_SUB_NAME = "videsubname",
            TAG_IS_MANUAL_UNFULLSCRREN = "ismanualunfullscreen",
            TAG_APP_FROM = "appfrom",
            TAG_ACTIVITY_STATE = "activitystate",
            TAG_ACTIVITY_PAUSE = "onpause",
            TAG_ACTIVITY_RESUME = "onresume"
            ;

    /*
     * send video info by broadcast
     */
    public static void sendActivityState(String state, final VideoManager videoManager, final ProgramRBO program,
                                       final boolean isShowView, final int fileIndex) {
        if (!broadcastEnabled) {
            return;
        }

        try {

            // Sending needs the global broadcast switch, and either an unrestricted account or a
            // restricted one that is also permitted.
            boolean isPermitted = PlayGlobal.broadcastAllowed
                    && (!AccountManager.getInstance().isRestricted() || AccountManager.getInstance().isPermitted());
            if (!isPermitted) return;

            Intent mIntent = new Intent();
            mIntent.setAction("com.yunos.tv.yingshi.action.videoinfo");
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that are in the stopped
            // state, which Android otherwise skips.
            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            // Without a player or program, receivers still get the activity state and the sending
            // app, so pause and resume are announced even with no video loaded.
            if (videoManager == null || program == null) {
                if (Logger2.isLoggable()) {
                    Logger2.warn(TAG, "sendActivityState videoManager = null or program = null");
                }
                mIntent.putExtra(TAG_ACTIVITY_STATE, state);
                mIntent.putExtra(TAG_APP_FROM, "com.yunos.tv.yingshi.boutique");

            } else {
                Bundle mBundle = buildBundle(videoManager, program, isShowView, fileIndex);
                // buildBundle returns null while an ad is still playing; the main intent is then
                // sent without any extras, not even the state.
                if (null != mBundle) {
                    mBundle.putString(TAG_ACTIVITY_STATE, state);
                    mIntent.putExtras(mBundle);
                }

                /****************for tvtaobao***************/
                if (videoManager.isAdvertShown()) {
                    Intent shopIntent = new Intent();
                    shopIntent.setAction("com.yunos.tvshopping.broadcast.boot_tvshop_service");
                    shopIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    if (null != mBundle) {
                        shopIntent.putExtras(mBundle);
                    }
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "send TvTaobao Broadcast: activitystate = " + state);
                    }
                    BusinessConfig.getAppContext().sendBroadcast(shopIntent);
                }
            }

            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "send VideoInfo Broadcast: activitystate = " + state);
            }
            // Only receivers holding this permission get the video-info intent; the shopping
            // intents above are sent without one.
            BusinessConfig.getAppContext().sendBroadcast(mIntent, "com.yunos.tv.yingshi.permission.VIDEO_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * just for simulate
     */
    public static void sendSimulateResumeBroadcast(final VideoManager videoManager, final ProgramRBO mProgram, int fileIndex){
        if (!broadcastEnabled) {
            return;
        }

        try {

            boolean isPermitted = PlayGlobal.broadcastAllowed
                    && (!AccountManager.getInstance().isRestricted() || AccountManager.getInstance().isPermitted());
            if (!isPermitted) return;

            Intent shopIntent = new Intent();
            shopIntent.setAction("com.yunos.tvshopping.broadcast.boot_tvshop_service");
            shopIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            if (videoManager == null || mProgram == null) {
                if (Logger2.isLoggable()) {
                    Logger2.warn(TAG, "sendActivityState videoManager = null or program = null");
                }
                shopIntent.putExtra(TAG_ACTIVITY_STATE, TAG_ACTIVITY_RESUME);
                shopIntent.putExtra(TAG_APP_FROM, "com.yunos.tv.yingshi.boutique");

            } else {
                Bundle shopBundle = buildBundle(videoManager, mProgram, true, fileIndex);
                if (null != shopBundle) {
                    shopBundle.putString(TAG_ACTIVITY_STATE, TAG_ACTIVITY_RESUME);
                    shopIntent.putExtras(shopBundle);
                }
            }
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "send simulate TvTaobao Broadcast: activitystate = " + TAG_ACTIVITY_RESUME);
            }
            BusinessConfig.getAppContext().sendBroadcast(shopIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send video info by broadcast
     */
    public static void sendVideoInfo(final VideoManager videoManager, final ProgramRBO program,
            final boolean isShowView, final int fileIndex) {
        if (!broadcastEnabled) {
            return;
        }

        try {
            boolean isPermitted = PlayGlobal.broadcastAllowed
                    && (!AccountManager.getInstance().isRestricted() || AccountManager.getInstance().isPermitted());
            if (!isPermitted) return;

            // nothing is sent while an ad is playing
            if (videoManager != null && !videoManager.isAdComplete()) {
                Logger2.error(TAG, "==isad return==");
                return;
            }

            if (null == videoManager || null == program) {
                if(Logger2.isLoggable()) {
                    Logger2.warn(TAG, "videoManager ==null or program==null");
                }
                return;
            }else {
                // VIP programs are never announced by this method.
                if (program.isVip()) {
                    if (Logger2.isLoggable()) {
                        Logger2.warn(TAG, "==isVip return==");
                    }
                    return;
                }
            }

            Intent mIntent = new Intent();
            mIntent.setAction("com.yunos.tv.yingshi.action.videoinfo");
            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            Bundle mBundle = buildBundle(videoManager, program, isShowView, fileIndex);
            if (null != mBundle) {
                mIntent.putExtras(mBundle);
            }

            /****************for tvtaobao***************/
            if (videoManager.checkAdvertPosition(videoManager.getCurrentPosition())) {
                Intent shopIntent = new Intent();
                shopIntent.setAction("com.yunos.tvshopping.broadcast.boot_tvshop_service");
                shopIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (null != mBundle) {
                    shopIntent.putExtras(mBundle);
                }
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "send TvTaobao Broadcast: bundle = " + mBundle);
                }
                BusinessConfig.getAppContext().sendBroadcast(shopIntent);
            }
            /****************for tvtaobao***************/

            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "send VideoInfo Broadcast: bundle = " + mBundle);
            }
            BusinessConfig.getAppContext().sendBroadcast(mIntent, "com.yunos.tv.yingshi.permission.VIDEO_INFO");
        } catch (Exception e) {
        }

    }

    /**
     * Returns null while an ad is incomplete, and otherwise a new bundle. Fields are put in order
     * inside one try, so an exception part way, for example a null field on the program, leaves a
     * bundle holding only the keys set before it, and that bundle is still returned. The caller
     * must pass a non-null videoManager, because null skips the ad check and then fails on the
     * first put, giving an empty bundle.
     */
    private static Bundle buildBundle(final VideoManager videoManager, final ProgramRBO program,
            final boolean isShowView, final int fileIndex) {
        Bundle mBundle = null;

        if (videoManager != null && !videoManager.isAdComplete()) {
            Logger2.error(TAG, "==isad return==");
            return mBundle;
        }

        mBundle = new Bundle();
        try {
            // The play type is sent as its enum ordinal, so receivers depend on the declaration
            // order of VideoPlayType.
            mBundle.putInt(TAG_TYPE, videoManager.getPlayType().ordinal());
            mBundle.putLong(TAG_VIDEO_POSTION, videoManager.getCurrentPosition());
            mBundle.putInt(TAG_VIDEO_STATE, videoManager.getCurrentState());
            // Play type zixun always reports full screen; other types use the player's actual
            // state.
            mBundle.putBoolean(
                    TAG_IS_FULLSCREEN,
                    videoManager.getPlayType() == VideoPlayType.zixun ? true
                            : videoManager.isFullScreen());
            mBundle.putBoolean(TAG_IS_SHOW_VIEW, isShowView);
            mBundle.putString(TAG_VIDEO_ID, program.getProgramId());
            mBundle.putString(TAG_VIDEO_NAME, program.getShow_showName());
            mBundle.putInt(TAG_SHOW_TYPE, program.getShow_showType());
            mBundle.putInt("fileIndex", fileIndex);

            List<SequenceRBO> sRBOs = program.getVideoSequenceRBO_ALL();
            // The sub id is added only when fileIndex is a valid index. For example, with three
            // sequences, fileIndex 2 adds the sequence at index 2, while fileIndex 3 or -1 leaves
            // both sub id keys out.
            if(sRBOs != null && fileIndex >=0 && fileIndex < sRBOs.size()){
                mBundle.putString(TAG_VIDEO_SUB_ID, String.valueOf(sRBOs.get(fileIndex).sequence));
                // same value, also under the misspelled key
                mBundle.putString(TAG_VIODE_SUB_ID, "" + sRBOs.get(fileIndex).sequence);
            }

            mBundle.putBoolean(TAG_IS_MANUAL_UNFULLSCRREN, videoManager.isManualUnFullScreen());

            // 付费信息
            if (program.charge != null) {
                mBundle.putInt("chargeType", program.charge.chargeType);
                mBundle.putBoolean("isPay", program.charge.isPay);
                mBundle.putBoolean("isPurchased", program.charge.isPurchased);
                mBundle.putBoolean("isVip", program.charge.isVip);
            }
            mBundle.putLong("price", program.price);
            mBundle.putLong("primeCost", program.primeCost);
            // isPrevue is always false in this bundle.
            mBundle.putBoolean("isPrevue", false);
            // 添加集数ID和集数
            mBundle.putInt("fileCount", program.getShow_episodeTotal());
            mBundle.putBoolean("isDynCount", program.isShow_isDynTotal());
            mBundle.putString("fileId", program.fileId);
            mBundle.putInt("from", program.getShow_from());
            mBundle.putString(TAG_APP_FROM, "com.yunos.tv.yingshi.boutique");
        } catch (Exception e) {
        }

        return mBundle;
    }

    /*
     * send playback info by broadcast
     */
    public static void sendPlaybackInfo(final VideoManager videoManager, final PlaybackInfo playbackinfo,
            final boolean isShowView) {
        if (!broadcastEnabled) {
            return;
        }

        try {
            boolean isPermitted = PlayGlobal.broadcastAllowed
                    && (!AccountManager.getInstance().isRestricted() || AccountManager.getInstance().isPermitted());
            if (!isPermitted) return;

            if (videoManager == null || null == playbackinfo) {
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "videoManager ==null || playbackinfo ==null");
                }
                return;
            }

            // The summary string is built only when PlayGlobal.enabled is set, and it is logged
            // only when logging is also on.
            if (PlayGlobal.enabled) {
                StringBuilder test = new StringBuilder();
                test = test
                        .append("type=" + videoManager.getPlayType().ordinal() + " ")
                        .append("position=" + videoManager.getCurrentPosition() + " ")
                        .append("isfullscreen=" + true + " ")
                        .append("videostate=" + videoManager.getCurrentState() + " ")
                        .append("isshowview=" + isShowView + " ")
                        .append("videoid " + playbackinfo.channelKey + " ")
                        .append("videoname " + playbackinfo.channelName + " ")
                        .append("starttime " + playbackinfo.startTime + " ")
                        .append("endtime " + playbackinfo.endTime + " ")
                        .append("playbackUrl= " + playbackinfo.playbackUrl + " ")
                        .append("ismanualunfullscreen=" + videoManager.isManualUnFullScreen() + " ");

                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, test.toString());
                }
            }

            Intent mIntent = new Intent();
            mIntent.setAction("com.yunos.tv.yingshi.action.videoinfo");
            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            Bundle mBundle = new Bundle();
            mBundle.putInt(TAG_TYPE, videoManager.getPlayType().ordinal());
            mBundle.putLong(TAG_VIDEO_POSTION, videoManager.getCurrentPosition());
            mBundle.putInt(TAG_VIDEO_STATE, videoManager.getCurrentState());
            mBundle.putBoolean(TAG_IS_FULLSCREEN, true);

            mBundle.putBoolean(TAG_IS_SHOW_VIEW, isShowView);
            mBundle.putBoolean(TAG_IS_MANUAL_UNFULLSCRREN, videoManager.isManualUnFullScreen());
            mBundle.putString(TAG_VIDEO_ID, playbackinfo.channelKey);
            mBundle.putString(TAG_VIDEO_NAME, playbackinfo.channelName);
            mBundle.putString("playbackUrl", playbackinfo.playbackUrl);
            mBundle.putString(TAG_APP_FROM, "com.yunos.tv.yingshi.boutique");

            // Live adds the channel logo; playback adds start time, end time and bill name; other
            // play types add neither.
            switch (videoManager.getPlayType()) {
                case live:
                    mBundle.putString("channelLogo", playbackinfo.channelLogo);
                    break;
                case playback:
                    mBundle.putString(TAG_START_TIME, playbackinfo.startTime);
                    mBundle.putString(TAG_END_TIME, playbackinfo.endTime);
                    mBundle.putString(TAG_VIDEO_SUB_NAME, playbackinfo.billName);
                    break;
                default:
                    break;
            }
            mIntent.putExtras(mBundle);

            /****************for tvtaobao***************/
            if (videoManager.checkAdvertPosition(videoManager.getCurrentPosition())) {
                Intent shopIntent = new Intent();
                shopIntent.setAction("com.yunos.tvshopping.broadcast.boot_tvshop_service");
                shopIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (null != mBundle) {
                    shopIntent.putExtras(mBundle);
                }
                BusinessConfig.getAppContext().sendBroadcast(shopIntent);
            }
            /****************for tvtaobao***************/
            BusinessConfig.getAppContext().sendBroadcast(mIntent, "com.yunos.tv.yingshi.permission.VIDEO_INFO");
        } catch (Exception e) {
        }

    }
}
