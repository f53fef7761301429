/*
 * Each click, state and screen-time method follows the same path: it returns early when a required
 * entity is null, builds a UTArgs with an event id and the bodan_detail page name, and puts the
 * event-specific keys. It then passes that same instance to fillCommonArgs, which adds source,
 * version, spm and account fields in place, and hands it to UtManager.sendEvent. The EventReporter
 * methods build a ConcurrentHashMap instead and catch every exception, so a failed build drops
 * that event silently. No method depends on another being called first, and the only state is the
 * eagerly created singleton.
 */
package com.youku.tv.playlist.manager;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;

import com.youku.raptor.foundation.reporter.EventReporter;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListChannelInfo;
import com.youku.tv.playlist.form.PlayListChoiceForm;
import com.youku.tv.playlist.form.PlayListFormManager.PlayListEntry;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that builds tracking events for the "bodan_detail" page. Click and state events go out
 * through UtManager after fillCommonArgs adds the shared fields. Exposure and some click events go
 * through EventReporter with only a small hand-built map.
 */
public class PlayListUTManager {

    public static final String SWITCH_DIRECTION_DOWN = "down";
    public static final String SWITCH_DIRECTION_UP = "up";

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static PlayListUTManager INSTANCE = new PlayListUTManager();

    private PlayListUTManager() {
    }

    public static PlayListUTManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends nothing if either entity is null. The type argument is copied as given and index is
     * stringified into "p", so index 2 sends "2".
     */
    public void reportFullscreenClick(PlayListCatalogInfo catalogInfo, PlayListVideoInfo videoInfo, int index, TBSInfo tbsInfo, String type) {
        if (catalogInfo == null || videoInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_fullscreen");
        args.setPageName("bodan_detail");

        args.put("list_name", catalogInfo.playListName);
        args.put("list_id", catalogInfo.playListId);
        args.put("video_name", videoInfo.title);
        args.put("video_id", videoInfo.videoId);
        args.put("type", type);
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Carries the same fields as reportFullscreenClick except "type". It has the same early return
     * on a null catalog or video.
     */
    public void reportDownClick(PlayListCatalogInfo catalogInfo, PlayListVideoInfo videoInfo, int index, TBSInfo tbsInfo) {
        if (catalogInfo == null || videoInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_down");
        args.setPageName("bodan_detail");

        args.put("list_name", catalogInfo.playListName);
        args.put("list_id", catalogInfo.playListId);
        args.put("video_name", videoInfo.title);
        args.put("video_id", videoInfo.videoId);
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Mirrors reportDownClick field for field; only the event id differs.
     */
    public void reportUpClick(PlayListCatalogInfo catalogInfo, PlayListVideoInfo videoInfo, int index, TBSInfo tbsInfo) {
        if (catalogInfo == null || videoInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_up");
        args.setPageName("bodan_detail");

        args.put("list_name", catalogInfo.playListName);
        args.put("list_id", catalogInfo.playListId);
        args.put("video_name", videoInfo.title);
        args.put("video_id", videoInfo.videoId);
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Mirrors reportDownClick field for field; only the event id differs.
     */
    public void reportMenuClick(PlayListCatalogInfo catalogInfo, PlayListVideoInfo videoInfo, int index, TBSInfo tbsInfo) {
        if (catalogInfo == null || videoInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_menu");
        args.setPageName("bodan_detail");

        args.put("list_name", catalogInfo.playListName);
        args.put("list_id", catalogInfo.playListId);
        args.put("video_name", videoInfo.title);
        args.put("video_id", videoInfo.videoId);
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * The list fields come from the channel's name and id, not from a catalog.
     */
    public void reportFirstChannelListClick(PlayListChoiceForm.FORM_TYPE formType, PlayListChannelInfo channelInfo, int index, TBSInfo tbsInfo) {
        if (channelInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_first_channellist");
        args.setPageName("bodan_detail");

        // A DIALOG form gives fullscreen "true" and type "dialog". Any other value, null included,
        // gives "false" and "list".
        args.put("fullscreen", formType == PlayListChoiceForm.FORM_TYPE.DIALOG ? "true" : "false");
        args.put("list_name", channelInfo.name);
        args.put("list_id", channelInfo.id);
        args.put("type", formType == PlayListChoiceForm.FORM_TYPE.DIALOG ? "dialog" : "list");
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    public void reportChannelListClick(PlayListChoiceForm.FORM_TYPE formType, PlayListCatalogInfo catalogInfo, int index, TBSInfo tbsInfo) {
        if (catalogInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_channellist");
        args.setPageName("bodan_detail");

        args.put("fullscreen", formType == PlayListChoiceForm.FORM_TYPE.DIALOG ? "true" : "false");
        args.put("list_name", catalogInfo.playListName);
        args.put("list_id", catalogInfo.playListId);
        args.put("p", String.valueOf(index));
        args.put("type", formType == PlayListChoiceForm.FORM_TYPE.DIALOG ? "dialog" : "list");

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Only a null entry stops the event. The catalog fields are read from entry.catalogInfo
     * without their own check.
     */
    public void reportVideoListClick(PlayListChoiceForm.FORM_TYPE formType, PlayListEntry entry, int index, TBSInfo tbsInfo) {
        if (entry == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_videolist");
        args.setPageName("bodan_detail");

        args.put("fullscreen", formType == PlayListChoiceForm.FORM_TYPE.DIALOG ? "true" : "false");
        PlayListCatalogInfo catalogInfo = entry.catalogInfo;
        args.put("list_name", catalogInfo.playListName);
        args.put("list_id", catalogInfo.playListId);
        args.put("type", formType == PlayListChoiceForm.FORM_TYPE.DIALOG ? "dialog" : "list");

        // Video fields are added only when index is inside the list. With 5 videos, index 4 adds
        // them; index 5 or -1 skips them.
        if (entry.videos != null && index >= 0 && index < entry.videos.size()) {
            PlayListVideoInfo videoInfo = entry.videos.get(index);
            args.put("video_name", videoInfo.title);
            args.put("video_id", videoInfo.videoId);
        }
        // "p" is sent even when the range check above failed, so it can name a position with no
        // video fields.
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Only the catalog is required; no video fields are sent for this event.
     */
    public void reportRecommendClick(PlayListCatalogInfo catalogInfo, int index, TBSInfo tbsInfo) {
        if (catalogInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_recommend");
        args.setPageName("bodan_detail");

        args.put("list_name", catalogInfo.playListName);
        args.put("list_id", catalogInfo.playListId);
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Sent through EventReporter without fillCommonArgs, so the map carries only spm-cnt. Any
     * exception is logged and the event is dropped.
     */
    public void reportExpFirstList() {
        try {
            ConcurrentHashMap<String, String> trackMap = new ConcurrentHashMap<String, String>();
            trackMap.put("spm-cnt", "a2o4r.bodan_detail");
            // The map is logged only in debug builds, so release builds pay no string-building
            // cost here.
            if (BusinessConfig.debugEnabled) {
                Logger2.d("PlayListUTManager", " exp channel list: " + trackMap);
            }
            EventReporter.getInstance().reportExposure("exp_first_list", trackMap, "bodan_detail", null);
        } catch (Exception e) {
            Logger2.e("PlayListUTManager", "onPlayList", e);
        }
    }

    /**
     * No null checks are made, so whatever the caller passes, null included, is handed to
     * UTArgs.put.
     */
    public void reportBodanEnter(String listId, String listStr, String channelId, TBSInfo tbsInfo) {
        UTArgs args = new UTArgs();
        args.setEventId("bodan_enter");
        args.setPageName("bodan_detail");

        args.put("list_str", listStr);
        args.put("list_id", listId);
        args.put("channel_id", channelId);

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Mutates and returns the given args, or a new UTArgs when args is null. Callers ignore the
     * return and rely on their own instance having been filled. A null tbsInfo is replaced by a
     * fresh TBSInfo, so field reads below cannot fail on the object itself.
     */
    public UTArgs fillCommonArgs(UTArgs args, TBSInfo tbsInfo) {
        UTArgs utArgs = args;
        if (utArgs == null) {
            utArgs = new UTArgs();
        }
        try {
            TBSInfo tbs = tbsInfo;
            if (tbs == null) {
                tbs = new TBSInfo();
            }
            // A null or empty source field is sent as the literal string "null", so the key is
            // always present. The same rule holds for the two fields below.
            if (tbs.tbsFromOut == null || tbs.tbsFromOut.isEmpty()) {
                utArgs.put(TBSInfo.TBS_FROM_OUT, "null");
            } else {
                utArgs.put(TBSInfo.TBS_FROM_OUT, tbs.tbsFromOut);
            }
            if (tbs.tbsFromInternal == null || tbs.tbsFromInternal.isEmpty()) {
                utArgs.put(TBSInfo.TBS_FROM_INTERNAL, "null");
            } else {
                utArgs.put(TBSInfo.TBS_FROM_INTERNAL, tbs.tbsFromInternal);
            }
            if (tbs.tbsFrom == null || tbs.tbsFrom.isEmpty()) {
                utArgs.put(TBSInfo.TBS_FROM, "null");
            } else {
                utArgs.put(TBSInfo.TBS_FROM, tbs.tbsFrom);
            }
            // spm-cnt is the same constant the EventReporter methods put in their maps.
            utArgs.put("app_version", BusinessConfig.getAppVersionName());
            utArgs.put("spm-cnt", "a2o4r.bodan_detail");
            // spm-url is added only when the TBSInfo has an spm node; otherwise the key is left
            // out.
            if (tbs.spmNode != null) {
                utArgs.put("spm-url", tbs.spmNode.getSpmUrl());
            }

            // The account ID and name are read at send time, so each event reflects the login
            // state at that moment.
            String ytId = LoginManager.instance().getYoukuID();
            utArgs.put("yt_id", ytId);
            String ytName = LoginManager.instance().getYoukuName();
            utArgs.put("yt_name", ytName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utArgs;
    }

    /**
     * Unlike the list clicks, this sends the video's program id and no list fields.
     */
    public void reportPrevueClick(PlayListVideoInfo videoInfo, int index, TBSInfo tbsInfo) {
        if (videoInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_prevue");
        args.setPageName("bodan_detail");

        args.put("video_name", videoInfo.title);
        args.put("video_id", videoInfo.videoId);
        args.put("program_id", videoInfo.programId);
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Builds the same field set as reportPrevueClick under a different event id.
     */
    public void reportBuyClick(PlayListVideoInfo videoInfo, int index, TBSInfo tbsInfo) {
        if (videoInfo == null) {
            return;
        }
        UTArgs args = new UTArgs();
        args.setEventId("click_buy");
        args.setPageName("bodan_detail");

        args.put("video_name", videoInfo.title);
        args.put("video_id", videoInfo.videoId);
        args.put("program_id", videoInfo.programId);
        args.put("p", String.valueOf(index));

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * The try block turns any failure in building or sending into a printed trace rather than an
     * exception for the caller.
     */
    public void reportExpRecommend(PlayListCatalogInfo recommendCatalog, TBSInfo tbsInfo) {
        if (recommendCatalog == null) {
            return;
        }
        try {
            UTArgs args = new UTArgs();
            args.setEventId("exp_recommend");
            args.setPageName("bodan_detail");

            args.put("list_name", recommendCatalog.playListName);
            args.put("list_id", recommendCatalog.playListId);

            fillCommonArgs(args, tbsInfo);
            UtManager.getInstance().sendEvent(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape and error handling as reportExpRecommend, with its own event id.
     */
    public void reportExpDialog(PlayListCatalogInfo dialogCatalog, TBSInfo tbsInfo) {
        if (dialogCatalog == null) {
            return;
        }
        try {
            UTArgs args = new UTArgs();
            args.setEventId("exp_dialog");
            args.setPageName("bodan_detail");

            args.put("list_name", dialogCatalog.playListName);
            args.put("list_id", dialogCatalog.playListId);

            fillCommonArgs(args, tbsInfo);
            UtManager.getInstance().sendEvent(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is stringified, so fav_type is "true" or "false". id is passed through unchecked.
     */
    public void reportFavClick(boolean fav, TBSInfo tbsInfo, String id) {
        UTArgs args = new UTArgs();
        args.setEventId("click_fav");
        args.setPageName("bodan_detail");

        args.put("fav_type", String.valueOf(fav));
        args.put("id", id);

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    public void reportPlayListPlayer(long playTime, TBSInfo tbsInfo, String mPlayListId, String mPlayListDefaultVideoId) {
        UTArgs args = new UTArgs();
        args.setEventId("play_list_player");
        args.setPageName("bodan_detail");

        // The device level is stringified at send time, next to the caller's elapsed time.
        args.put("deviceLevel", String.valueOf(MiscUtils.getDeviceLevel()));
        args.put("play_time", String.valueOf(playTime));
        args.put("id", mPlayListId);
        // A null or empty default video id is sent as the string "null", so videoid is always
        // present.
        if (!TextUtils.isEmpty(mPlayListDefaultVideoId)) {
            args.put("videoid", mPlayListDefaultVideoId);
        } else {
            args.put("videoid", "null");
        }

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    public void reportPlayListSwitch(long switchTime, TBSInfo tbsInfo, String id) {
        UTArgs args = new UTArgs();
        args.setEventId("play_list_switch");
        args.setPageName("bodan_detail");

        args.put("deviceLevel", String.valueOf(MiscUtils.getDeviceLevel()));
        // The switch time is sent under the play_time key, the same key reportPlayListPlayer uses.
        args.put("play_time", String.valueOf(switchTime));
        args.put("id", id);

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    public void reportPlayListDefaultError(TBSInfo tbsInfo, String playListId, String playListDefaultId) {
        UTArgs args = new UTArgs();
        args.setEventId("play_list_default_error");
        args.setPageName("bodan_detail");

        args.put("id", playListId);
        // Uses the same "null" substitution as reportPlayListPlayer.
        if (!TextUtils.isEmpty(playListDefaultId)) {
            args.put("videoid", playListDefaultId);
        } else {
            args.put("videoid", "null");
        }

        fillCommonArgs(args, tbsInfo);
        UtManager.getInstance().sendEvent(args);
    }

    /**
     * Any exception here is swallowed without a log line, so a failed show event leaves no trace.
     */
    public void reportPlayListShow(long showTime, TBSInfo tbsInfo) {
        try {
            UTArgs args = new UTArgs();
            args.setEventId("play_list_show");
            args.setPageName("bodan_detail");
            args.put("deviceLevel", String.valueOf(MiscUtils.getDeviceLevel()));
            args.put("show_time", String.valueOf(showTime));
            fillCommonArgs(args, tbsInfo);
            UtManager.getInstance().sendEvent(args);
        } catch (Exception e2) {
        }
    }

    public void reportExpZhengpian(String programId) {
        try {
            ConcurrentHashMap<String, String> trackMap = new ConcurrentHashMap<String, String>();
            trackMap.put("spm-cnt", "a2o4r.bodan_detail");
            // ConcurrentHashMap rejects null values, so a null programId throws
            // NullPointerException here. The catch logs it and no exposure is sent.
            trackMap.put("program_id", programId);
            EventReporter.getInstance().reportExposure("exp_zhengpian", trackMap, "bodan_detail", null);
        } catch (Exception e) {
            Logger2.e("PlayListUTManager", "onPlayList", e);
        }
    }

    public void reportClkZhengpian(String programId) {
        try {
            ConcurrentHashMap<String, String> trackMap = new ConcurrentHashMap<String, String>();
            trackMap.put("spm-cnt", "a2o4r.bodan_detail");
            // Replacing null or empty with "" keeps the put below from throwing, so this click is
            // always reported.
            if (TextUtils.isEmpty(programId)) {
                programId = "";
            }
            trackMap.put("program_id", programId);
            EventReporter.getInstance().reportClick("clk_zhengpian", trackMap, "bodan_detail", null);
        } catch (Exception e) {
            Logger2.e("PlayListUTManager", "onPlayList", e);
        }
    }

    public void reportExpActivity(String playListId) {
        try {
            ConcurrentHashMap<String, String> trackMap = new ConcurrentHashMap<String, String>();
            trackMap.put("spm-cnt", "a2o4r.bodan_detail");
            // A null playListId throws in the put and is caught, so the exposure is dropped.
            trackMap.put("playlist_id", playListId);
            EventReporter.getInstance().reportExposure("exp_activity", trackMap, "bodan_detail", null);
        } catch (Exception e) {
            Logger2.e("PlayListUTManager", "onPlayList", e);
        }
    }

    public void reportExpBodanDetail(String playListId) {
        try {
            ConcurrentHashMap<String, String> trackMap = new ConcurrentHashMap<String, String>();
            trackMap.put("spm-cnt", "a2o4r.bodan_detail");
            // As in reportExpActivity, a null id drops the event through the catch.
            trackMap.put("playlist_id", playListId);
            if (BusinessConfig.debugEnabled) {
                Logger2.d("PlayListUTManager", " exp play list page: " + trackMap);
            }
            EventReporter.getInstance().reportExposure("exp_bodan_detail", trackMap, "bodan_detail", null);
        } catch (Exception e) {
            Logger2.e("PlayListUTManager", "onPlayList", e);
        }
    }

    public void reportClkBackTop(String playListId) {
        try {
            ConcurrentHashMap<String, String> trackMap = new ConcurrentHashMap<String, String>();
            trackMap.put("spm-cnt", "a2o4r.bodan_detail");
            // A null id makes the put throw and is caught, so the click is dropped.
            trackMap.put("playlist_id", playListId);
            EventReporter.getInstance().reportClick("clk_back_top", trackMap, "bodan_detail", null);
        } catch (Exception e) {
            Logger2.e("PlayListUTManager", "onPlayList", e);
        }
    }

    public void reportClkVideoRoll(String switchType, PlayListVideoInfo videoInfo, boolean isFullscreen) {
        try {
            ConcurrentHashMap<String, String> trackMap = new ConcurrentHashMap<String, String>();
            trackMap.put("spm-cnt", "a2o4r.bodan_detail");
            // With a null videoInfo only spm-cnt is sent. With a videoInfo present, any null among
            // its ids or switchType makes a put throw, and the click is dropped.
            if (videoInfo != null) {
                trackMap.put("video_id", videoInfo.videoId);
                trackMap.put("playlist_id", videoInfo.id);
                trackMap.put("program_id", videoInfo.programId);
                trackMap.put("clk_roll", switchType);
                trackMap.put("fullscreen", String.valueOf(isFullscreen));
            }
            if (BusinessConfig.debugEnabled) {
                Logger2.d("PlayListUTManager", " click switch video: " + trackMap);
            }
            EventReporter.getInstance().reportClick("clk_videoroll", trackMap, "bodan_detail", null);
        } catch (Exception e) {
            Logger2.e("PlayListUTManager", "onPlayList", e);
        }
    }

}
