/*
 * Handles a viewer's pick of a definition index for the playing VideoManager by choosing one
 * outcome: a 4K trial, the QR-code purchase page, a forced sign-in, a VIP cashier page, or a
 * direct switchHuazhi call. setPlayHuazhi is the entry point, and its branches are tried in order
 * so only the first match acts. Two static flags are shared across calls. loginActivityPending is
 * raised before each forced sign-in and consumed by checkLoginActivities once the user is logged
 * in, while definitionPicked is written through setFlagTwo. reset clears both, and the remaining
 * getters read remote config through DeviceInfo.getConfig or delegate to inherited VideoRateUtils
 * helpers.
 */
package com.youku.tv.detail.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.youku.tv.detail.DetailConfig;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.PlayerVideoManager;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.listener.OpenVipListener;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择画质后的处理工具类
 *
 */
public class HuazhiPlayUtils extends VideoRateUtils {

    /**
     * videoManager must not be null, since getProgram is called on it right after the first block.
     * The trial branch tests isVipUser, which also counts the UPS video info's VIP flag, but the
     * purchase branch tests only isCurrentVip. Every early return skips the setFlagTwo(true) at
     * the end.
     */
    public static void setPlayHuazhi(final VideoManager videoManager, final int index) {
        if (BusinessConfig.debugEnabled) {
            Logger2.info("MalvUtils", "setPlayHuazhi index:" + index);
        }

        // When the current huazhi index equals the entry at position 6 of
        // QualityUtils.HUAZHI_PRIORITY_TO_INDEX, the 4K-low preference is saved as false for a new
        // index of 4 or 8, and as true for any other index.
        if (videoManager != null && videoManager.getHuazhiIndex() == QualityUtils.HUAZHI_PRIORITY_TO_INDEX[6]) {
            if (index != 4 && index != 8) {
                int huazhiIndex = QualityUtils.getHuazhiIndex();
                if (huazhiIndex == 4 || huazhiIndex == 8 || !hasHuazhiIndex()) {
                    QualityUtils.saveUserSetHuazhi4KLow(true);
                } else {
                    QualityUtils.saveUserSetHuazhi4KLow(true);
                }
            } else {
                QualityUtils.saveUserSetHuazhi4KLow(false);
            }
        }

        ProgramRBO programRBO = videoManager.getProgram();
        // A null program gives false here, which also rules out the trial branch below.
        final boolean isVideoTry4k = programRBO !=null && (programRBO.free4k || programRBO.try4k > 0);
        final boolean isUpsVip = videoManager.getVideoInfo() != null && videoManager.getVideoInfo().isVip();
        final boolean isVipUser = videoManager.isCurrentVip() || isUpsVip;
        boolean need4KTry = false;

        if (isVideoTry4k) {
            // 根据OTT配置，判断是否是4K试看
            boolean isNotPreview = videoManager.getVideoInfo() != null && !videoManager.getVideoInfo().isPreview();
            final boolean isEnhancedVideo = videoManager != null && videoManager.getProgram() != null
                    && videoManager.getProgram().hasEnhanceVideo(videoManager.getProgram().getCurrentEnhanceVideoType());

            // The remote switch defaults to "true", and equals is case-sensitive, so any other
            // string, including "TRUE", turns the trial off.
            boolean needTry4k = "true".equals(DeviceInfo.getConfig("need_try_4k", "true"));

            Logger2.info("MalvUtils", " try 4K: " + isVideoTry4k
                    + " need try 4k config: " + needTry4k
                    + " not preview video: " + isNotPreview
                    + " is vip: " + videoManager.isCurrentVip()
                    + " video manager: " + videoManager
                    + " ups is vip: " + isUpsVip
                    + " has en hance video: " + isEnhancedVideo);

            // All four must hold. A null video info counts as a preview here, and the
            // enhanced-video check uses the program's current enhance type.
            if (isVideoTry4k && needTry4k && isNotPreview && !isEnhancedVideo) {
                need4KTry = true;
            }
        }
        // This branch only acts for a YingshiVideoManager. For any other manager meeting these
        // conditions, the later else-if branches are not tried and the method goes straight to
        // setFlagTwo(true).
        if (!isVipUser && index == 4 && need4KTry) {
            if (videoManager instanceof YingshiVideoManager) {
                ((YingshiVideoManager) videoManager).setTrialState(0);
                DetailConfig.setTry4KTipsShown(false);
                ((YingshiVideoManager) videoManager).start4KTry();
                return;
            }

        } else if (!videoManager.isCurrentVip() && programRBO != null && needsBuy(index, programRBO)) {
            // The listener is registered before the QR-code page starts so the purchase result
            // arrives here. It unregisters itself at the end of onResult, so a later purchase does
            // not replay this index.
            videoManager.setOpenVipListener(new OpenVipListener<Boolean>() {

                @Override
                public void onResult(final Boolean result) {
                    Logger2.debug("MalvUtils", "onVipResult result=" + result + ",isFullScreen=" + (videoManager == null ? false : videoManager.isFullScreen()) + ",isConfigUnFullScreenNotPlay=" + YingshiConfig.isSmallWindowPlayable(videoManager.getProgram()));
                    if (result) {
                        // Only a successful purchase stores the picked index. The refresh and
                        // resume below run either way, so playback continues after a cancelled
                        // purchase.
                        saveLastIndex(index);
                    }
                    if (videoManager != null) {
                        videoManager.refreshPlayingState();
                        if (videoManager instanceof YingshiVideoManager) {
                            ((YingshiVideoManager)videoManager).refreshBuyState();
                        }
                        if (!videoManager.isVideoPlaying()) {
                            videoManager.resumeVideo();
                        }
                        videoManager.setOpenVipListener((OpenVipListener)null);
                    }

                    // 支付成功并切清晰度成功之后执行动画
                    if (result && videoManager != null && videoManager.getProgram() != null && index != 4 && needsBuy(index, videoManager.getProgram())
                            && videoManager.getMediaController() != null
                            && videoManager.getMediaController().getMediaCenterView() instanceof MediaCenterView) {
                        // The animation needs success, an index other than 4 that still passes
                        // needsBuy against the current program, and the remote
                        // is_show_huazhi_animation value equal to "true" ignoring case, which is
                        // the default.
                        String animationConfig = DeviceInfo.getConfig("is_show_huazhi_animation", "true");
                        boolean showSwitchAnimation = "true".equalsIgnoreCase(animationConfig);
                        Log.i("MalvUtils", "is_show_huazhi_animation:" + showSwitchAnimation);
                        if (showSwitchAnimation) {
                            ((MediaCenterView)videoManager.getMediaController().getMediaCenterView()).showSwitchAnimation(index);
                        }
                    }
                }
            });
            try {
                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("autoclose", "true");
                // Without charge info, the package id passed is null and
                // goldenUpgradeDiamondEnable is false. An exception from starting the page is only
                // logged.
                DetailBuyManager.startQRCodeActivity( videoManager.getActivity(),  videoManager.getTbsInfo(),  videoManager.getProgram().charge != null ? videoManager.getProgram().charge.packageId : null,  "5", videoManager.getProgram().charge != null ? videoManager.getProgram().charge.goldenUpgradeDiamondEnable : false,
                        videoManager.getProgram(), extraData);
            } catch (Exception e) {
                Logger2.error("MalvUtils", "setPlayHuazhi e:" + e.toString());
            }
        } else if (videoManager instanceof YingshiVideoManager && videoManager.getActivity() != null && programRBO != null && needsLogin(index, programRBO) && !LoginManager.instance().isLogin()) {
            ((YingshiVideoManager) videoManager).setLoginHuazhiIndex(index);
            // The flag is raised before forceLogin, so a later checkLoginActivities call that
            // finds the user logged in fetches the activities' sign info.
            setLoginActivityPending(true);
            LoginManager.instance().forceLogin(videoManager.getActivity(), "detail_defination");
        } else {
            try {
                // Playlist and player managers handle index 3 for a signed-out user and index 4
                // without trial themselves. They store the index and return before any switch,
                // while other indexes fall through to the switch below.
                if (videoManager instanceof PlayListVideoManager) {
                    PlayListVideoManager forPlay = ((PlayListVideoManager)videoManager);
                    if(index==3 && !LoginManager.instance().isLogin()) {
                        Log.d("MalvUtils", "playlist onClick login");
                        forPlay.setPlayIndex(index);
                        setLoginActivityPending(true);
                        LoginManager.instance().forceLogin(videoManager.getActivity(),"playlist_1080defination");
                        return;
                    } else if(index==4 && !forPlay.isTrial2()){
                        Log.d("MalvUtils", "playlist onClick notrial");
                        forPlay.setVipLoginIndex(index);
                        // The cashier deep link uses the app key as URI scheme and carries the
                        // playlist's show and video ids as query values.
                        ActivityStarter.startActivityByUri(forPlay.getActivity(), MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy?autoclose=true&show_id=" +forPlay.getPlayListInfo().showId + "&video_id=" + forPlay.getPlayListInfo().videoId, forPlay.getTbsInfo(), true);
                        return;
                    }
                } else if (videoManager instanceof PlayerVideoManager) {
                    PlayerVideoManager  forPlay = ((PlayerVideoManager)videoManager);
                    if (index == 3 && !LoginManager.instance().isLogin()) {
                        Log.d("MalvUtils", "PlayerVideoManager onClick login");
                        forPlay.setLoginDefinition(index);
                        setLoginActivityPending(true);
                        LoginManager.instance().forceLogin(videoManager.getActivity(), "playervideomanager_1080defination");
                        return;
                    } else if (index == 4 && !forPlay.trialAllowed) {
                        Log.d("MalvUtils", "PlayerVideoManager onClick notrial");
                        forPlay.setVipDefinition(index);
                        ActivityStarter.startActivityByUri(forPlay.getActivity(), MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy?autoclose=true", forPlay.getTbsInfo(), true);
                        return;
                    }
                }
            } catch (Exception e){
                // Any exception here ends the method without switching and without setting the
                // flag.
                e.printStackTrace();
                return;
            }


            // The index is saved and each manager's trial state is restored to its default before
            // switchHuazhi runs.
            saveLastIndex(index);
            if (videoManager instanceof YingshiVideoManager) {
                ((YingshiVideoManager) videoManager).setTrialState(((YingshiVideoManager) videoManager).getDefaultTrialState());
            } else if (videoManager instanceof PlayListVideoManager) {
                ((PlayListVideoManager) videoManager).setTrialState(((PlayListVideoManager) videoManager).getDefaultTrialState());
            }
            Logger2.info("MalvUtils", "MalvUtils onItemClick");
            videoManager.switchHuazhi(index);
        }
        // This is reached by the purchase, Yingshi sign-in and switch branches, and by a trial
        // match on a non-Yingshi manager.
        setFlagTwo(true);
    }

    public static boolean hasHuazhiIndex() {
        SharedPreferences sharedPreferences = BusinessConfig.getAppContext().getSharedPreferences("MalvUtils", Context.MODE_PRIVATE);
        // Reads the "huazhi_index" int from the private "MalvUtils" preferences. A stored value of
        // 0 or more counts as set, while the default -1 or a null preferences object yields false.
        return sharedPreferences != null ? (sharedPreferences.getInt("huazhi_index", -1) >= 0) : false;
    }

    public static boolean isLoginActivityPending() {
        return loginActivityPending;
    }

    public static void setLoginActivityPending(boolean loginActivityPending) {
        HuazhiPlayUtils.loginActivityPending = loginActivityPending;
    }

    /**
     * Raised before each forced sign-in started from setPlayHuazhi, and cleared by
     * checkLoginActivities or reset.
     */
    private static boolean loginActivityPending = false;

    /** Set once a picked definition was handled (switched, or sent to sign-in or the cashier). */
    private static boolean definitionPicked = false;

    /**
     * Written true at the end of setPlayHuazhi and false by reset.
     */
    public static void setFlagTwo(boolean picked) {
        definitionPicked = picked;
    }

    /** The definition this program plays in (what the user chose, as far as the program has it). */
    public static int getCurrentHuazhi(ProgramRBO program) {
        return chooseIndex(program);
    }

    /** The definition a slow play goes down to: the program's lowest. */
    public static int getTargetHuazhi(ProgramRBO program) {
        return firstNonEmptyIndex(program);
    }

    /** The full play background's picture, from the remote config (none by default). */
    public static String getFullPlayBgUrl() {
        return DeviceInfo.getConfig("full_play_bg_url", "");
    }

    /** Whether the players offer the definition choice (on unless the remote config turns it off). */
    public static boolean isHuazhiSupported() {
        // Only the exact lowercase string "true" keeps the choice on.
        return "true".equals(DeviceInfo.getConfig("is_support_huazhi", "true"));
    }

    /** A page leaves: no sign-in or picked definition carries over to the next one. */
    public static void reset() {
        setLoginActivityPending(false);
        setFlagTwo(false);
    }

    public static void checkLoginActivities() {
        Log.d("MalvUtils", "==loginActivitys=");
        // Runs only when a sign-in was started from here and the user is now logged in. The fetch
        // is handed to TaskExecutor.
        if (isLoginActivityPending() && LoginManager.instance().isLogin()) {
            TaskExecutor.execute(new Runnable() {
                @Override public void run() {
                    try {
                        // The flag is cleared before the fetch, so a failed fetch is not retried
                        // by a later call.
                        setLoginActivityPending(false);
                        BaseDNSDao.getActivitysSignInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
