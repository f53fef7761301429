/*
 * Holds in static fields the playback and user details that the ups heartbeat reports, so every
 * caller shares one current video. updateAccsParams copies values from an UpsResponse.
 * updateStreamType resolves the stream type chosen for a definition and language, and turns it
 * into a clarity level. The vid comes from setVid, or from the response's DRM video list only
 * while it is still empty.
 */
package com.yunos.tv.player.accs;

import android.text.TextUtils;

import com.youku.ups.UpsResponse;
import com.youku.ups.data.ExtraInfo;
import com.youku.ups.data.StreamList;
import com.youku.ups.data.UrlInfo;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccsParams {
    private static final String TAG = "AccsParams";
    /**
     * Starts as an empty string rather than null, because MediaPlayerAccs calls
     * getVid().equals(...) on it.
     */
    private static String vid = "";
    private static String ctype;
    private static String areaCode;
    private static String dmaCode;
    private static String clientIP;
    /**
     * Once updateAccsParams has seen a security section, this holds the uid or "". isLogin records
     * whether it is non-empty.
     */
    private static String uid = "";
    private static boolean isLogin;
    private static boolean isVip;
    private static String streamtype;
    /**
     * A comma-terminated list of distinct stream types, rebuilt on every updateAccsParams call.
     */
    private static String streamtypelist = "";
    /**
     * Keeps the level of the last recognised stream type. An unrecognised type leaves it
     * unchanged.
     */
    private static int claritylevel;
    private static int appState;
    private static int playState;
    /**
     * Stored as the string "1" or "-1", not as a boolean.
     */
    private static String vidIsVip;
    private static String showId;
    private static String psid;

    public static String getVid() { return vid; }

    public static String getCtype(){
        return ctype;
    }

    public static String getAreaCode(){
        return areaCode;
    }

    public static String getDmaCode(){
        return dmaCode;
    }

    public static String getClientIP(){
        return clientIP;
    }

    public static String getUid(){
        return  uid;
    }

    public static boolean getIsLogin() {
        return isLogin;
    }

    public static boolean getIsVip() {
        return isVip;
    }

    public static void setVid(String realVid){
        if (SLog.isEnable()) {
            SLog.i(TAG,  " MediaPlayerAccs vid: " + realVid);
        }
        vid = realVid;
    }

    public static String getStreamtype() {
        return streamtype;
    }

    public static int getClaritylevel() {
        return claritylevel;
    }

    /**
     * Maps exact stream type names to the clarity level that is reported: 0 for sd-class names, 1,
     * 2 and 3 for the hd, hd2 and hd3 families, 4 for 3gp names, 5 for hd4 and 98 for dolby. Names
     * not listed produce no level.
     */
    private static Map<String, Integer> streamTypeMapsForUps = new HashMap<String, Integer>() {
        {
            put("flv", 0);
            put("flvhd", 0);
            put("flvhdv3", 0);
            put("mp4sd", 0);
            put("mp5sd", 0);
            put("mp5sdv3", 0);

            put("mp4hd", 1);
            put("mp4hdv3", 1);
            put("mp5hd", 1);
            put("mp5hdv3", 1);

            put("mp4hd2", 2);
            put("mp4hd2v2", 2);
            put("mp4hd2v3", 2);
            put("mp5hd2", 2);
            put("mp5hd2v3", 2);

            put("mp4hd3", 3);
            put("mp4hd3v2", 3);
            put("mp4hd3v3", 3);
            put("mp5hd3", 3);
            put("mp5hd3v3", 3);

            put("3gp", 4);
            put("3gphd", 4);
            put("3gphdv3", 4);

            put("mp5hd4", 5);
            put("mp5hd4v3", 5);

            put("dolby", 98);
        }
    };

    /**
     * A null response changes nothing. Each section is copied only when it is present, so a
     * missing section keeps the value from an earlier response. The exceptions are streamtypelist
     * and vidIsVip, which are always rewritten.
     */
    public static void updateAccsParams(UpsResponse upsResponse) {
        if (SLog.isEnable()) {
            SLog.i(TAG,  "updateAccsParams");
        }
        if (upsResponse != null) {

            StreamList streamList = upsResponse.getHeader();
            if(streamList != null) {
                ctype =  streamList.ctype;
            }

            if(upsResponse.getNetInfo() != null) {
                areaCode = upsResponse.getNetInfo().areaCode;
                dmaCode = upsResponse.getNetInfo().dmaCode;
                // An empty or null area code is stored as "-1". dmaCode is stored as received.
                if (TextUtils.isEmpty(areaCode)) {
                    areaCode = "-1";
                }
            }

            ExtraInfo drmInfo = upsResponse.getDrmInfo();
            // Only the first video in the DRM list is used, and only when no vid is set yet, so a
            // value set through setVid is never replaced here.
            if (TextUtils.isEmpty(vid) && drmInfo != null
                && drmInfo.getVideoList()!=null && drmInfo.getVideoList().size()>0) {
                vid = drmInfo.getVideoList().get(0).getVid();
                if (SLog.isEnable()) {
                    SLog.i(TAG,  " get vid: " + vid);
                }
            }
            if (SLog.isEnable()) {
                SLog.i(TAG,  " get vid ss: " + vid);
            }

            if(upsResponse.getDataStatus() != null) {
                clientIP = upsResponse.getDataStatus().clientIp;
            }

            if(upsResponse.getSecurity() != null) {
                uid = upsResponse.getSecurity().getUid();
                if (SLog.isEnable()) {
                    SLog.i(TAG,  "user id: " + uid);
                }
                // A missing uid is normalised to "" so that later string checks do not meet null.
                if (TextUtils.isEmpty(uid)) {
                    uid = "";
                    isLogin = false;
                } else {
                    isLogin = true;
                }

                isVip = upsResponse.getSecurity().isVip();
            }

            List<UrlInfo> urlInfos = upsResponse.getUrls();
            // Reset before the rebuild, so types from an earlier response do not linger when the
            // new one has no URLs.
            streamtypelist = "";
            if (urlInfos != null && urlInfos.size() > 0) {
                for (UrlInfo urlInfo : urlInfos) {
                    // Each type is added with a trailing comma and skipped if already present. For
                    // example, URLs of mp4hd, mp4hd2 and mp4hd give "mp4hd,mp4hd2,".
                    String tmpStreamtype = urlInfo.getStreamType() + ",";
                    if (TextUtils.isEmpty(streamtypelist)
                            || !streamtypelist.contains(tmpStreamtype)) {
                        streamtypelist = streamtypelist + tmpStreamtype;
                    }
                }
            }

            // vidIsVip is "1" only when the stream info carries vipInfo. It is "-1" otherwise,
            // including when the stream info itself is missing.
            if (upsResponse.getStreamInfo() != null && upsResponse.getStreamInfo().vipInfo != null) {
                vidIsVip = "1";
            } else {
                vidIsVip = "-1";
            }
            // showId and psid keep their previous values when their sections are absent.
            if(upsResponse.getPlayInfo() != null){
                showId = upsResponse.getPlayInfo().getShowId();
            }

            if(upsResponse.getDataStatus() != null){
                psid = upsResponse.getDataStatus().getPsid();
            }
        }
    }

    /**
     * Looks up the language first, then the definition, and prefers the H264 stream info over the
     * H265 one. If any step on that path is missing, streamtype becomes null while claritylevel
     * keeps its old value.
     */
    public static void updateStreamType(VideoInfoDetail videoInfo, int definition, String language) {
        if (SLog.isEnable()) {
            SLog.i(TAG,  " definition: " + definition + " language: " + language);
        }
        String  tmpStreamtype = null;
        if (videoInfo != null) {
            LanguageInfo languageInfo = null;
            if (videoInfo.getLanguageMap() != null) {
                languageInfo = videoInfo.getLanguageMap().get(language);
            }
            if (languageInfo != null && languageInfo.definitionUrlMap != null
                && languageInfo.definitionUrlMap.get(definition) != null) {
                if (SLog.isEnable()) {
                    SLog.i(TAG,  " language map: " + languageInfo.definitionUrlMap);
                }
                if(languageInfo.definitionUrlMap.get(definition).mH264StreamInfo != null) {
                    tmpStreamtype = languageInfo.definitionUrlMap.get(definition).mH264StreamInfo.streamType;
                } else if (languageInfo.definitionUrlMap.get(definition).mH265StreamInfo != null) {
                    tmpStreamtype = languageInfo.definitionUrlMap.get(definition).mH265StreamInfo.streamType;
                }
            }
        }

        streamtype = tmpStreamtype;
        if (SLog.isEnable()) {
            SLog.i(TAG,  "stream  type: " + tmpStreamtype);
        }

        // Only names found in the map change claritylevel. The lookup needs the exact key, so any
        // dolby or atmos type is first named "dolby", the map's key.
        if (!TextUtils.isEmpty(tmpStreamtype)
                && (tmpStreamtype.contains("dolby") || tmpStreamtype.contains("atmos"))) {
            tmpStreamtype = "dolby";
            streamtype = "dolby";
        }
        // For example, "mp4hd2v3" sets level 2, and a type containing "atmos" becomes "dolby" and
        // sets 98. A name such as "mp4xyz" leaves claritylevel unchanged.
        if (!TextUtils.isEmpty(tmpStreamtype) && streamTypeMapsForUps.containsKey(tmpStreamtype)) {
            claritylevel = streamTypeMapsForUps.get(tmpStreamtype);
        }
        if (SLog.isEnable()) {
            SLog.i(TAG,  " stream type: " + tmpStreamtype + " clarity level: " + claritylevel);
        }
    }

    public static String getStreamTypeList() {
        return streamtypelist;
    }

    public static String vidIsVip() {
        return vidIsVip;
    }

    public static String getShowId() {
        return showId;
    }

    public static String getPsid() {
        return psid;
    }
}
