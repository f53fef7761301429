/*
 * Limits playback speed per definition using rules from the remote config key
 * speed_black_list_checker, whose default is "4k_2". The constructor parses the rules once,
 * matching each definition name against the HuazhiInfo list for the given VideoManager.
 * isSpeedAllowed then checks a requested speed against the current definition, and isHuazhiAllowed
 * checks a requested definition against the current play speed. The two toast methods show the
 * matching message.
 */
package com.youku.tv.detail.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.tv.detail.entity.HuazhiInfo;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.def.HuaZhiType;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SpeedLimitChecker {
    private VideoManager videoManager;
    private List<SpeedRule> blackList = new ArrayList<>();

    public SpeedLimitChecker(VideoManager videoManager) {
        this.videoManager = videoManager;
        loadBlackList();
    }

    /**
     * Rules are separated by ';' and each one is name_speed, so "4k_2" gives name "4k" and limit
     * 2.0. Entries with fewer than two parts are skipped and extra parts are ignored. A name that
     * matches no HuazhiInfo id, ignoring case, leaves info null, and an unparsable speed keeps the
     * default limit.
     */
    private void loadBlackList() {
        String applyString = DeviceInfo.getConfig("speed_black_list_checker", "4k_2");
        if (TextUtils.isEmpty(applyString)) {
            return;
        }
        String[] ruleList = applyString.split(";");
        if (ruleList == null || ruleList.length < 1) {
            return;
        }
        List<HuazhiInfo> huazhiInfoList = HuazhiInfoUtil.getHuazhiInfoList(videoManager);
        for (String s : ruleList) {
            String[] item = s.split("_");
            if (item == null || item.length < 2) {
                continue;
            }
            String definition = item[0];
            SpeedRule speedRule = new SpeedRule();
            for (HuazhiInfo info : huazhiInfoList) {
                if (definition.equalsIgnoreCase(info.id)) {
                    speedRule.info = info;
                    break;
                }
            }
            try {
                speedRule.speedLimit = Float.valueOf(item[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            blackList.add(speedRule);
        }
    }

    public boolean isSpeedAllowed(float speed) {
        // With no rules or no video view, every speed is allowed.
        if (blackList.isEmpty() || videoManager.getVideoView() == null) {
            return true;
        }
        // Definition 5 is exempt from every rule.
        if (videoManager.getVideoView().getCurrentDefinition() == 5) {
            return true;
        }
        for (SpeedRule rule : blackList) {
            if (rule.info == null) {
                continue;
            }
            // The limit is inclusive: with a limit of 2, speed 2.0 is refused while 1.5 passes.
            // Any one matching rule is enough to refuse.
            if (videoManager.getVideoView().getCurrentDefinition() == rule.info.index) {
                //当前倍速等于或者超过了限制，不允许播放
                if (speed >= rule.speedLimit) {

                    return false;
                }
            }
        }
        return true;
    }

    public boolean isHuazhiAllowed(float huazhi) {
        // Auto and Dolby always pass. The float is compared with each rule's int index, so 4.0
        // matches index 4, and it is refused when the manager's current play speed is at or above
        // that rule's limit.
        if (blackList.isEmpty() || huazhi == HuaZhiType.HUAZHI_AUTO.value() || huazhi == HuaZhiType.HUAZHI_DOLBY.value()) {
            return true;
        }
        for (SpeedRule rule : blackList) {
            if (rule.info == null) {
                continue;
            }
            if (videoManager.getPlaySpeed() >= rule.speedLimit) {
                if (huazhi == rule.info.index) {
                    //当前倍速达到清晰度上限
                    return false;
                }
            }
        }

        return true;
    }

    @SuppressWarnings("StringBuilderReplaceableByString")
    public void showSpeedUnsupportedToast(Context context, String hzName, float speed) {
        StringBuilder builder = new StringBuilder();
        // A float speed is appended in Java's decimal form, so 2 shows as 2.0.
        builder.append(hzName).append("清晰度下，不支持").append(speed).append("倍速播放");
        Toast.makeText(context, builder.toString(), Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("StringBuilderReplaceableByString")
    public void showDefinitionUnsupportedToast(Context context, float speed, String hzName) {
        StringBuilder builder = new StringBuilder();
        builder.append(speed).append("倍速下，不支持").append(hzName).append("清晰度播放");
        Toast.makeText(context, builder.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Holds one parsed rule, and speedLimit keeps 2 when the config's number cannot be parsed.
     */
    private class SpeedRule {
        //默认限速2倍速
        private float speedLimit = 2;
        private HuazhiInfo info;
    }
}
