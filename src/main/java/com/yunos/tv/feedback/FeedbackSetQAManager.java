/*
 * Applies server-pushed playback settings on a dedicated handler thread. updateServerCompliance
 * stores the JSON and posts a message when the isCanCompliance gate passes and a handler exists.
 * FeedbackHandler then calls applyServerSettings, which reads each known key's value string,
 * converts it with strToInt and applies it only when it is in that setting's allowed range. Each
 * applied setting except picture quality is also reported through reportExperiment. The handler is
 * created only when isFeedbackOpen allows, either at construction or on a later update.
 */
package com.yunos.tv.feedback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.playvideo.def.HuaZhiType;
import com.yunos.tv.manager.HandlerThreadManager;
import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackSetQAManager {
    public final static String TAG = "FeedBackSetQAManager";

    /**
     * 进入反馈界面
     */
    public static String enterPageOneKey = "feedback_enter_page_one";

    // 反馈地址
    public static String feedUrlKey = "feed_url";

    // 反馈二维码配置
    public static String feedQrcodeShowKey = "feed_qrcode_show";

    // Set: the feedback's page link is shown in a QR code dialog after an upload.
    public static String qrDialogKey = "feed_qr_dialog";

    // Set: feedback may be sent again after an upload.
    public static String repeatFeedbackKey = "feed_repeat_feedback";

    // 合规开关
    private static String canComplianceKey = "is_can_compliance";

    // 反馈服务全局开关
    private static String canFeedComplianceKey = "is_can_feed_compliance";

    // 合规检查时间
    private static String checkComplianceTimeKey = "check_compliance_time";

    // 画质
    private static String huazhiSetKey = "feed_huazhi_set";

    // 播放器内核
    private static String playerSetKey = "feed_player_set";

    // 视频悬浮窗
    private static String videoFloatSetKey = "feed_video_float_set";

    // seek播放图
    private static String seekPlayImageSetKey = "feed_seek_play_image_set";

    // 网速显示
    private static String netSpeedSetKey = "feed_net_speed_set";

    // 起播网络检测
    private static String netWorkSetKey = "feed_net_work_set";

    // 小窗口播放
    private static String smallPlaySetKey = "feed_small_play_set";

    // H265播放
    private static String h265PlaySetKey = "feed_h265_play_set";

    // 加速播放
    private static String fastPlaySetKey = "feed_fast_play_set";

    /**
     * Null for as long as isFeedbackOpen has returned false; updateServerCompliance retries
     * creating it on each call.
     */
    private FeedbackHandler handler;
    /**
     * Last JSON passed to updateServerCompliance. The handler reads it when the message is
     * handled, so the JSON stored most recently is the one applied, not the one current at posting
     * time.
     */
    private JSONObject feedbackJson = null;

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and class initialisation
     * ensures it is constructed once.
     */
    private static class InstanceHolder {
        static final FeedbackSetQAManager INSTANCE = new FeedbackSetQAManager();
    }

    public static FeedbackSetQAManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FeedbackSetQAManager() {
        if (null == handler && isFeedbackOpen()) {
            handler = new FeedbackHandler(HandlerThreadManager.getThread("feedback")
                    .getLooper());
        }
    }

    /**
     * Stores the JSON for the handler thread to apply. Nothing is applied when isCanCompliance()
     * is false, when no handler exists, or when the JSON is null or empty.
     */
    public void updateServerCompliance(JSONObject jsonObject) {
        boolean isCanCompliance = isCanCompliance();
        Log.d(TAG, "setCheckServerCompliance:" + isCanCompliance);
        // Retried here because isFeedbackOpen reads a device property that may have been set after
        // construction.
        if (null == handler && isFeedbackOpen()) {
            handler = new FeedbackHandler(HandlerThreadManager.getThread("feedback")
                    .getLooper());
        }

        if (isCanCompliance && null != handler) {
            this.feedbackJson = jsonObject;
            if (null != feedbackJson && feedbackJson.length() > 0) {
                // Removing any pending message first means a burst of updates leads to one apply
                // of the newest JSON rather than one apply per call.
                handler.removeMessages(1334);
                handler.sendEmptyMessage(1334);
            }
        }
    }

    /**
     * Expects each setting as an object holding a string value. For example,
     * {"feed_h265_play_set":{"value":"1"}} leads to setH265Play(1) and a report with content 1. A
     * missing key yields an empty string, which strToInt turns into -1, so that setting is left
     * alone.
     */
    private void applyServerSettings(JSONObject feedCompliance) {
        if (null != feedCompliance) {
            int huazhi = strToInt(getProperty(feedCompliance, huazhiSetKey));
            int jiasu = strToInt(getProperty(feedCompliance, fastPlaySetKey));
            int h265PlaySet = strToInt(getProperty(feedCompliance, h265PlaySetKey));
            int netSpeedSet = strToInt(getProperty(feedCompliance, netSpeedSetKey));
            int netWorkSet = strToInt(getProperty(feedCompliance, netWorkSetKey));
            int playerSet = strToInt(getProperty(feedCompliance, playerSetKey));
            int seekPlayImageSet = strToInt(getProperty(feedCompliance, seekPlayImageSetKey));
            int smallPlaySet = strToInt(getProperty(feedCompliance, smallPlaySetKey));
            int videoFloatSet = strToInt(getProperty(feedCompliance, videoFloatSetKey));

            // Quality accepts 0 to 5, and saveHuazhiIndex rewrites 0 to the automatic type. This
            // is the only setting applied without a reportExperiment call.
            if (huazhi == 0 || huazhi == 1 || huazhi == 2 || huazhi == 3 || huazhi == 4
                    || huazhi == 5) {
                saveHuazhiIndex(huazhi);

            }

            if (jiasu == 0 || jiasu == 1) {
                // The flag is inverted: value 0 enables fast play and 1 disables it, while the
                // reported value stays the raw 0 or 1.
                setFastPlayEnabled(jiasu == 0);
                reportExperiment(fastPlaySetKey, jiasu);
            }
            if (h265PlaySet == 0 || h265PlaySet == 1) {
                setH265Play(h265PlaySet);
                reportExperiment(h265PlaySetKey, h265PlaySet);
            }
            if (netSpeedSet == 0 || netSpeedSet == 1) {
                setNetSpeedDisplay(netSpeedSet);
                reportExperiment(netSpeedSetKey, netSpeedSet);
            }
            if (netWorkSet == 0 || netWorkSet == 1) {
                setNetWorkCheck(netWorkSet);
                reportExperiment(netWorkSetKey, netWorkSet);
            }
            // Player type accepts 0 to 3, the range toPlayerType maps; the other switches accept
            // only 0 or 1.
            if (playerSet == 0 || playerSet == 1 || playerSet == 2 || playerSet == 3) {
                setDnaPlayerType(playerSet);
                reportExperiment(playerSetKey, playerSet);
            }
            if (seekPlayImageSet == 0 || seekPlayImageSet == 1) {
                setSeekPlayImage(seekPlayImageSet);
                reportExperiment(seekPlayImageSetKey, seekPlayImageSet);
            }
            if (smallPlaySet == 0 || smallPlaySet == 1) {
                setSmallPlay(smallPlaySet);
                reportExperiment(smallPlaySetKey, smallPlaySet);
            }
            if (videoFloatSet == 0 || videoFloatSet == 1) {
                setVideoFloat(videoFloatSet);
                reportExperiment(videoFloatSetKey, videoFloatSet);
            }

        }
    }

    /**
     * Parses in base ten and returns -1 for anything unparseable, negative or exactly 10. For
     * example, "3" gives 3, while "-2", "10" and the empty string give -1. Values such as 7 pass
     * through and are then rejected by the range checks in applyServerSettings.
     */
    private int strToInt(String number) {
        int ret = -1;
        try {
            ret = Integer.valueOf(number, 10);
            if (ret < 0 || ret == 10) {
                ret = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "strToInt error");
            ret = -1;
        }

        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "strToInt:" + ret);
        }
        return ret;
    }

    /**
     * 获取属性的 value 字段，取不到时返回空串
     */
    private static String getProperty(JSONObject abilityJsonObject, String propertyName) {
        String value = "";
        if (abilityJsonObject == null) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "getProperty: " + "abilityJsonObject=null.");
            }
        } else {
            try {
                // A key whose entry is not a JSON object, or is an object without a value field,
                // also gives an empty string.
                JSONObject properties = abilityJsonObject.optJSONObject(propertyName);
                if (properties == null) {
                    value = "";
                } else {
                    value = properties.optString("value", "");
                }
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d(TAG, "getProperty: " + "propertyName=" + propertyName + ", value="
                            + value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * 设置画质 0自适应 其他 代表HuaZhiType.value
     */
    public void saveHuazhiIndex(int rateName) {
        Log.d(TAG, "saveHuazhiIndex=" + rateName);

        int index = rateName;
        if (rateName == 0) {
            index = HuaZhiType.HUAZHI_AUTO.value();
        }

        VideoRateUtils.saveLastIndex(index);
    }

    /**
     * 设置DNA解码器 0 自动 1 系统 2 私有 3 软解，其他值不处理
     */
    public void setDnaPlayerType(int type) {
        PlayerType playerType = toPlayerType(type);
        // A type outside 0 to 3 gives null, leaving both the player proxy and the stored config
        // untouched.
        if (null != playerType) {
            OTTPlayerProxy.getInstance().setPlayerType(playerType);
            // The running player proxy and the persisted config both receive the same type, the
            // config as its index.
            BusinessConfig.setDnaPlayerType(playerType.getIndex());
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.i(TAG, "setDNAPlayerType:" + playerType.getIndex());
            }
        }
    }

    /**
     * 设置视频悬浮窗模式
     */
    public void setVideoFloat(int openSet) {
        BusinessConfig.setWindowSuspendMode(openSet);
    }

    /**
     * 设置seek播放图模式
     */
    public void setSeekPlayImage(int openSet) {
        BusinessConfig.setSeekImageMode(openSet);
    }

    /**
     * 设置网速显示模式
     */
    public void setNetSpeedDisplay(int openSet) {
        BusinessConfig.setNetSpeedMode(openSet);
    }

    /**
     * 设置起播网络检测模式
     */
    public void setNetWorkCheck(int openSet) {
        BusinessConfig.setNetWorkMode(openSet);
    }

    /**
     * 设置小窗口播放模式
     */
    public void setSmallPlay(int openSet) {
        BusinessConfig.setSmallPlayMode(openSet);
    }

    /**
     * 设置H265播放模式
     */
    public void setH265Play(int openSet) {
        BusinessConfig.setH265PlayMode(openSet);
    }

    /**
     * 设置加速播放开关
     */
    public void setFastPlayEnabled(boolean openSet) {
        BusinessConfig.setFeibenEnabled(openSet);
    }

    /**
     * 解码器转换，范围外返回 null
     */
    private PlayerType toPlayerType(int type) {
        PlayerType playerType = null;
        if (type == 3) {
            playerType = PlayerType.SOFT;
        } else if (type == 2) {
            playerType = PlayerType.PRIVATE;
        } else if (type == 1) {
            playerType = PlayerType.SYSTEM;
        } else if (type == 0) {
            playerType = PlayerType.AUTO;
        }
        return playerType;
    }

    /**
     * Sends one UT event whose content is the applied value and whose exp_name is the setting key.
     * Exceptions are swallowed so a failed report does not stop the remaining settings in
     * applyServerSettings.
     */
    protected void reportExperiment(String key, int value) {
        try {
            Log.d(TAG, "tbsExp:name==" + key);
            Map<String, String> map = new HashMap<String, String>();
            map.put("content", String.valueOf(value));
            map.put("exp_name", key);
            TBSInfo tk_params = new TBSInfo();
            TBSInfo.getUTFromMap(map, tk_params);
            UtManager.getInstance().sendTbsEventFull("feed_type", "feedBack", map, tk_params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the is_can_feed_compliance key is empty in both device properties and
     * ConfigManager, or when the lookup throws. Any non-empty value stops updateServerCompliance
     * from storing or applying settings.
     */
    private boolean isCanCompliance() {
        boolean isCanCompliance = false;
        try {
            String feedCompliance = DeviceInfo.getProperty(canFeedComplianceKey, "");
            // The device property takes priority; ConfigManager is consulted only when it is
            // empty.
            if (TextUtils.isEmpty(feedCompliance)) {
                feedCompliance = ConfigManager.getInstance().getString(canFeedComplianceKey, "");
            }

            if (BusinessConfig.debugEnabled) {
                Log.d(TAG, "isCanCompliance()==" + feedCompliance);
            }

            if (!TextUtils.isEmpty(feedCompliance)) {
                isCanCompliance = false;
            } else {
                isCanCompliance = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isCanCompliance = true;
        }
        return isCanCompliance;
    }

    /**
     * Open unless BoutiqueConfig.restrictFeedbackQa is set; in that case the open_feedback_qa
     * device property must be non-empty.
     */
    private static boolean isFeedbackOpen() {
        boolean isOpenFeed = false;

        if (BoutiqueConfig.restrictFeedbackQa) {
            if (TextUtils.isEmpty(DeviceInfo.readProperty("open_feedback_qa"))) {
                isOpenFeed = false;
                Log.d(TAG, "isOpenFeed false");
            } else {
                isOpenFeed = true;
                Log.d(TAG, "isOpenFeed true");
            }
        } else {
            isOpenFeed = true;
            Log.d(TAG, "isOpenFeed true");
        }
        return isOpenFeed;

    }

    /**
     * Runs on the looper of the thread HandlerThreadManager supplies under the name "feedback", so
     * settings are applied off the caller's thread.
     */
    private class FeedbackHandler extends Handler {

        public FeedbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                // The only message code handled, the one updateServerCompliance posts; other codes
                // are ignored.
                case 1334:
                    Log.d(TAG, "DOWN_SERVER_COMPLIANCE:");
                    applyServerSettings(feedbackJson);
                    break;
                default:
                    break;
                }
            } catch (Exception ex) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d(TAG, "handleMessage" + ex.toString());
                }
            }
        }

    }
}
