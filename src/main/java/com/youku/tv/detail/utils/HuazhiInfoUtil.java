/*
 * Turns a video manager's per-definition URL array into the picture-quality options offered to the
 * user, and checks that array and the resulting list. getHuazhiInfoList picks the URL source by
 * manager type, then adds one HuazhiInfo for each non-empty slot, using the slot number as index
 * along with a fixed display name and id. shouldShowHuazhi, isHuazhiListValid and
 * indexOfDefinition work on that array or list. isHuazhiListValid does not count the auto entry
 * (index 5) on its own.
 */
package com.youku.tv.detail.utils;

import android.text.TextUtils;

import com.youku.tv.detail.entity.HuazhiInfo;
import com.youku.tv.detail.entity.RecommendVideoInfo;
import com.youku.tv.detail.manager.PlayerVideoManager;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.playvideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

public class HuazhiInfoUtil {
    /**
     * Minimum URL array length; slots 0 through 8 are read, so a shorter array gives an empty
     * list.
     */
    public static final int DEFINITION_LENGTH = 9;
    public static String tag = "HuazhiInfoUtil";

    public static List<HuazhiInfo> getHuazhiInfoList(VideoManager videoManager) {
        List<HuazhiInfo> huazhiinfoList = new ArrayList<HuazhiInfo>();
        if (null == videoManager) {
            Logger2.error(tag, "huazhiinfoList null");
        } else {
            String[] videoUrls = null;
            String drm = null;
            boolean isPlayListNo4K = false;
            boolean is3Dor1080 = true;
            // Checked in this order, and the first match wins. Only the branch for other managers
            // leaves is3Dor1080 true, so only those managers get slots 7, 8 and 6; only a playlist
            // manager with 4K disabled loses slot 4.
            if (videoManager instanceof PlayListVideoManager) {
                PlayListVideoManager playListVideoManager = (PlayListVideoManager)videoManager;
                videoUrls = playListVideoManager.getDefinitionUrls();
                isPlayListNo4K = !playListVideoManager.is4KEnabled();
                Logger2.debug(tag, "isPlayListNo4K=" + isPlayListNo4K);
                is3Dor1080 = false;
            } else if (videoManager instanceof PlayerVideoManager) {
                // A null current video leaves videoUrls null and the list empty.
                RecommendVideoInfo info = ((PlayerVideoManager)videoManager).getCurrentVideo();
                if (info != null) {
                    drm = info.drmToken;
                    videoUrls = info.videoUrls;
                }

                is3Dor1080 = false;
            } else {
                ProgramRBO programRBO = videoManager.getProgram();
                if (programRBO != null) {
                    drm = programRBO.drmToken;
                    videoUrls = programRBO.videoUrls;
                }
            }

            new HuazhiInfo();
            if (videoUrls == null || videoUrls.length < DEFINITION_LENGTH) {
            } else {
                HuazhiInfo huazhi = null;

                // Options are added in display order, not slot order: 5, 0, 1, 2, 3, 7, 4, 8, 6.
                // Example: with only slots 0, 1 and 5 set, the list is 智能, 标清, 高清.
                if (!TextUtils.isEmpty(videoUrls[5])) {
                    Logger2.debug(tag, "add auto definition");
                    huazhi = new HuazhiInfo();
                    huazhi.index = 5;
                    huazhi.name = "智能";
                    huazhi.id = "自动";
                    huazhiinfoList.add(huazhi);
                }
                if (!TextUtils.isEmpty(videoUrls[0])) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 0;
                    huazhi.name = "标清";
                    huazhi.id = "标清";
                    huazhiinfoList.add(huazhi);
                }

                if (!TextUtils.isEmpty(videoUrls[1])) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 1;
                    huazhi.name = "高清";
                    huazhi.id = "高清";
                    huazhiinfoList.add(huazhi);
                }

                if (!TextUtils.isEmpty(videoUrls[2])) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 2;
                    huazhi.name = "超清 720P";
                    huazhi.id = "720P";
                    huazhiinfoList.add(huazhi);
                }

                if (!TextUtils.isEmpty(videoUrls[3])) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 3;
                    huazhi.name = "蓝光 1080P";
                    huazhi.id = "1080P";
                    huazhiinfoList.add(huazhi);
                }

                if (!TextUtils.isEmpty(videoUrls[7]) && is3Dor1080) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 7;
                    huazhi.name = "1080P HDR";
                    huazhi.id = "1080P HDR";
                    huazhiinfoList.add(huazhi);
                }

                if (!TextUtils.isEmpty(videoUrls[4]) && !isPlayListNo4K) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 4;
                    huazhi.name = "极清 4K";
                    huazhi.id = "4K";
                    // Only the 4K option sets need4KTip.
                    huazhi.need4KTip = true;
                    huazhiinfoList.add(huazhi);
                }

                if (!TextUtils.isEmpty(videoUrls[8]) && is3Dor1080) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 8;
                    huazhi.name = "4K HDR";
                    huazhi.id = "4K HDR";
                    huazhiinfoList.add(huazhi);
                }

                if (!TextUtils.isEmpty(videoUrls[6]) && is3Dor1080) {
                    huazhi = new HuazhiInfo();
                    huazhi.index = 6;
                    huazhi.name = "杜比影音";
                    huazhi.id = "杜比影音";
                    huazhiinfoList.add(huazhi);
                }
            }
        }
        return huazhiinfoList;
    }

    /**
     * True when the array has at least one non-empty entry; a null, zero-length or all-empty array
     * gives false.
     */
    public static boolean shouldShowHuazhi(String[] videoUrls) {
        boolean shouldShow = false;
        if (videoUrls == null) {
            Logger2.debug(tag, "shouldShowHuazhi: videoUrls=null.");
        } else if (videoUrls.length < 1) {
            Logger2.debug(tag, "shouldShowHuazhi: videoUrls=null.");
        } else {
            int empty = 0;
            for (int i = 0; i < videoUrls.length; i++) {
                if (TextUtils.isEmpty(videoUrls[i])) {
                    empty++;
                }
            }
            if (empty == videoUrls.length) {
                shouldShow = false;
            } else {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    /**
     * Needs at least one option besides auto: [智能] is invalid, [智能, 标清] and [标清] are valid, and
     * null or empty is invalid.
     */
    public static boolean isHuazhiListValid(List<HuazhiInfo> list) {
        boolean vaid = true;
        if (null == list) {
            vaid = false;
        } else {
            HuazhiInfo smartHuazhi = new HuazhiInfo();
            smartHuazhi.index = 5;
            smartHuazhi.name = "智能";

            // indexOf matches through HuazhiInfo.equals against this probe with index 5 and name
            // 智能.
            if (list.indexOf(smartHuazhi) >= 0) {
                if (list.size() < 2) {
                    vaid = false;
                }
            } else {
                if (list.size() < 1) {
                    vaid = false;
                }
            }
        }
        return vaid;
    }

    /**
     * Returns the list position of the first option whose index equals the given slot; when none
     * matches or datas is null it returns 0, the first position.
     */
    public static int indexOfDefinition(List<HuazhiInfo> datas, int index) {
        int result = 0;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).index == index) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
}
