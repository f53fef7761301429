/*
 * Copies a video's metadata into a player ad request. The vid and orientation flag go directly on
 * the request, and the remaining fields go into a new extra-info object that is attached at the
 * end. The genre label is turned into a numeric code string on the way. The class holds no state;
 * all methods are static.
 */
package com.youku.xadsdk.base.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.request.builder.OttPlayerAdExtraInfo;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;
import com.zalmefen.ad.model.VideoInfo;

public class PlayerAdInfoFiller {

    public static void fillRequestInfo(@NonNull PlayerAdRequestInfo playerAdRequestInfo,
                                       @NonNull VideoInfo videoInfo,
                                       @NonNull String siteType) {
        //PlayerAdRequestInfo请求广告的基础信息
        playerAdRequestInfo.setVid(videoInfo.vid).setVert(TextUtils.equals(videoInfo.isVert, "1"));

        // A fresh extra-info object is built on each call and handed to the request only after all
        // its fields are set.
        OttPlayerAdExtraInfo ottPlayerAdExtraInfo = new OttPlayerAdExtraInfo();
        ottPlayerAdExtraInfo.setShowId(videoInfo.showId)
                .setVideoDuration(videoInfo.videoLength)
                .setClassifyFirst(videoInfo.classifyFirst)
                .setClassifySecondary(videoInfo.classifySecondary)
                .setUploadUser(videoInfo.uploadUser)
                .setKeyword(videoInfo.keyword)
                .setVideoTitle(videoInfo.title)
                .setPaid(videoInfo.paid)
                .setVr(videoInfo.vr)
                .setVideoGenre(toVideoGenreCode(videoInfo.videoGenre))
                .setFrom(videoInfo.videoFrom)
                .setBelong(videoInfo.belong)
                .setProgramId(videoInfo.programId)
                .setTags(videoInfo.tags)
                .setDeviceModel(videoInfo.model)
                .setCcode(videoInfo.ccode)
                .setSiteType(siteType);
        playerAdRequestInfo.setOttPlayerAdRequestInfo(ottPlayerAdExtraInfo);
    }

    /**
     * A known label maps to its code, for example "正片" to "2" and "MV" to "7". Null or an unknown
     * label gives "0".
     */
    public static String toVideoGenreCode(String videoGenre) {
        String videoGenreCode = "0";// 未知
        if (videoGenre != null) {
            if (TextUtils.equals(videoGenre, "未知")) {
                videoGenreCode = "0";
            } else if (TextUtils.equals(videoGenre, "未传")) {
                videoGenreCode = "1";
            } else if (TextUtils.equals(videoGenre, "正片")) {
                videoGenreCode = "2";
            } else if (TextUtils.equals(videoGenre, "预告片")) {
                videoGenreCode = "3";
            } else if (TextUtils.equals(videoGenre, "花絮")) {
                videoGenreCode = "4";
            } else if (TextUtils.equals(videoGenre, "普通视频")) {
                videoGenreCode = "5";
            } else if (TextUtils.equals(videoGenre, "资讯")) {
                videoGenreCode = "6";
            } else if (TextUtils.equals(videoGenre, "MV")) {
                videoGenreCode = "7";
            } else if (TextUtils.equals(videoGenre, "首映式")) {
                videoGenreCode = "8";
            } else if (TextUtils.equals(videoGenre, "伪正片")) {
                videoGenreCode = "9";
            }

            // A numeric string overrides the label result only when it is greater than zero: "12"
            // gives "12", while "0" and "-1" keep "0". A parse failure is swallowed and leaves -1,
            // so the label result stands.
            int videoGenreInt = -1;
            try {
                videoGenreInt = Integer.parseInt(videoGenre);
            } catch (Exception e) {
            }
            if (videoGenreInt > 0) {
                videoGenreCode = String.valueOf(videoGenreInt);
            }
        }
        return videoGenreCode;
    }
}
