/*
 * Turns a PlaybackInfo into a playable video result. It builds a UPS request from the info plus
 * player, config, device and ad state, sends it through the ad data presenter, and converts the
 * response into a YoukuVideoInfo whose per-language maps hold definitions, stream URLs, DRM data
 * and optional adaptive HLS lists. loadUrl is the entry point: it wraps the caller's
 * LoadUrlCallback in an UpsView, loadVideoUrl either answers from the channel cache or fills
 * UpsParams and sends the request, and onUpsOk2 finishes the result before reporting success. The
 * static buildVideoInfo and buildLanguageInfoMap do the response parsing. The playbackInfo and
 * lastTimestamp fields, and the static startPosition, are shared between these steps, so a load
 * must set them before loadVideoUrl reads them.
 */
package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.google.gson.Gson;
import com.ut.device.UTDevice;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.ups.common.StreamFormatType;
import com.youku.aliplayer.error.ups.UpsError;
import com.youku.aliplayer.meta.VideoMeta;
import com.youku.ups.UpsResponse;
import com.youku.ups.data.DrmInfo;
import com.youku.ups.data.ExtraInfo;
import com.youku.ups.data.SecurityInfo;
import com.youku.ups.data.StreamList;
import com.youku.ups.data.SubtitleInfo;
import com.youku.ups.data.UrlInfo;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.common.http.HttpDnsResolver;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.http.HttpSslFactory;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.StreamUtil;
import com.yunos.tv.common.utils.TimeUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsConfig;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.ad.YkAdUtils;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.ConfigRefresher;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.DvdInfoPointType;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.UpsDataParams;
import com.yunos.tv.player.entity.Audiolang;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.TokenInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.media.MediaDrmWrapper;
import com.yunos.tv.player.media.PlaylistManager;
import com.yunos.tv.player.media.ad.UrlLoader;
import com.yunos.tv.player.media.presenter.CarouseUpsCacheImpl;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.retry.RetryInterceptor;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.ResUtils;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.AdPlayTypeUtil;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.ut.UtReporter;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Implements UrlLoader through loadUrl and loadVideo. Instance fields hold the state of the latest
 * load (playback info, step timer, timing map), and the request and parsing helpers read that
 * state rather than receiving it as arguments.
 */
public class UpsUrlProvider implements UrlLoader {
    private static final String TAG = "YoukuUrlProvider";
    /**
     * Static so the static buildLanguageInfoMap can read the start time when it builds the server
     * master list. Every instance shares it, so it holds the position from the most recent loadUrl
     * on any instance.
     */
    private static int startPosition = 0;
    Context context;
    /**
     * Read by loadVideoUrl, tryChannelCache, applyChannelParams and buildAdTopParams instead of
     * their own arguments. loadUrl sets it before requesting, and a direct loadVideoUrl call uses
     * whatever setPlaybackInfo or the last load left here, possibly null.
     */
    PlaybackInfo playbackInfo = null;

    /**
     * context may be null; loadVideoUrl then reads the MAC address through the player's app
     * context instead.
     */
    public UpsUrlProvider(Context context) {
        this.context = context;
    }

    /**
     * Lets a caller that uses loadVideoUrl directly supply the info that drives the cache lookup,
     * play type, channel parameters and ad need, since those read this field and not the method
     * argument.
     */
    public void setPlaybackInfo(PlaybackInfo videoInfo) {
        this.playbackInfo = videoInfo;
    }

    /**
     * Starts a load: rejects a null info, resets the step timer, records the shared state, and
     * then requests through loadVideoUrl with an adapter view. On success the adapter hands the
     * result to onUpsOk2; on failure it maps the error to either the retry code or the server's
     * own code. Ad loading is asked for only when the info carries a non-empty ADI.
     */
    @Override
    public void loadUrl(final PlaybackInfo info, final LoadUrlCallback loadUrlCallback) {
        if (info == null) {
            throw new NullPointerException("playbackInfo is null");
        }
        // Base for recordStepCost. loadVideoUrl resets it again before building parameters, so the
        // first recorded step measures from there.
        this.lastTimestamp = SystemClock.uptimeMillis();
        this.playbackInfo = info;
        // Stored before the request so buildLanguageInfoMap can use it as the START_TIME of a
        // server master list; a negative value is later clamped to 0.
        startPosition = info.getPosition();
        //设置播放id
        initSdkUtParam(info.getFiledId());
        if (!TextUtils.isEmpty(info.getYktk())) {
            String yktkParam = "yktk=" + info.getYktk();
        }
        // Defaults the VPM isCDN parameter to "5" only when nothing has set a CDN type yet, so a
        // value set earlier in this play is kept.
        if (!VpmLogManager.getInstance().isCdnTypeSet()) {
            VpmLogManager.getInstance().putVideoParam("isCDN", "5");
        }
        // Passed on as needLoadAd. When true, loadVideoUrl sends the ADI as vid and sends the
        // request to a fixed URL on the host named by a system property.
        boolean shouldLoadAd = !TextUtils.isEmpty(info.getADI());
        loadVideoUrl(info, new IVideoAdContract.UpsView() {
            @Override
            public void setPresenter(IVideoAdContract.UpsPresenter presenter) {
                bindPresenter(presenter);
            }

            @Override
            public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> result) throws IOException {
                // VPM receive timing is recorded only for real plays, not preloads. Both the
                // success and failure paths do this before anything else.
                if (!isPreload()) {
                    VpmLogManager.getInstance().onVideoUrlReceive(false);
                }

                if (SLog.isEnable()) {
                    SLog.d(TAG, "onUpsOk curr thread is: " + Thread.currentThread().getId());
                }
                //ups请求成功
                onUpsOk2(info, result.videoData, loadUrlCallback, result.dataSourceType);
            }

            @Override
            public void onUpsFail(Throwable e) { //ups请求失败
                if (!isPreload()) {
                    VpmLogManager.getInstance().onVideoUrlReceive(false);
                }

                if (SLog.isEnable()) {
                    SLog.w(TAG, "preparePlayYkVideo: play failed.");
                }
                // Three outcomes follow. An AliPlayerException source is reported and turned into
                // the retry code. An UpsError source forwards its own code, except for the -3006
                // case that still has URLs. Anything else is reported as DNA_UPS_ERR_90000103 and
                // also asks for a retry.
                if (e instanceof IVideoData.VideoError) {
                    IVideoData.VideoError videoError = (IVideoData.VideoError) e;
                    Object source = videoError.getSource();
                    if (source instanceof AliPlayerException) {
                        //ups请求失败,告诉上层需要retry
                        AliPlayerException exception = (AliPlayerException) source;
                        // The numeric codes are concatenated with an empty string only to turn
                        // them into text for the report.
                        String errorCode = "" + exception.getErrorCode();
                        String subErrorCode = "" + exception.getSubErrorCode();
                        UtReporter.getInstance().report("DNA_UPS_ERROR", errorCode, subErrorCode, exception.getErrorInfo());
                        loadUrlCallback.onLoadUrlFail(ErrorCodes.LOAD_URL_ERR_RETRY.getCode(), ErrorCodes.LOAD_URL_ERR_RETRY.getMessage());
                        return;
                    } else if (source instanceof UpsError) {
                        UpsError ykException = (UpsError) source;
                        // Any exception while reading the error's response is logged and then
                        // falls through to the plain UpsError failure below.
                        try {
                            VideoMeta upsResponse = ykException.getVideoMeta();
                            if (upsResponse != null) {
                                UpsResponse response = upsResponse.getUpsResponse();
                                if (response != null) {
                                    // getUpsErrorCode returns -3006 when the response has no live
                                    // info, so a response without live info but with URLs takes
                                    // this success path too.
                                    int code = getUpsErrorCode(response);
                                    // -3006 with a non-empty url list is not treated as a failure.
                                    // Video info is built from the error's response and delivered
                                    // as success with source type -1.
                                    if (code == -3006) {// 需要分享
                                        if (upsResponse.getUpsResponse().getUrls() != null && upsResponse.getUpsResponse().getUrls().size() > 0) {
                                            if (SLog.isEnable()) {
                                                SLog.d(TAG, "201003006 vip not allowed to share.");
                                            }
                                            //解析数据
                                            YoukuVideoInfo youkuVideoInfo = buildVideoInfo(ykException.getVideoMeta());
                                            //设置数据
                                            onUpsOk2(info, youkuVideoInfo, loadUrlCallback, -1);
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            if (SLog.isEnable()) {
                                SLog.w(TAG, " handle onUpsFailed exception ", t);
                            }
                        }
                        // Other exceptions of this type forward their own error code and message instead
                        // of the retry code.
                        loadUrlCallback.onLoadUrlFail(ykException.getErrorCode(), ykException.getErrorMsg());
                        return;
                    }
                }
                // Reached for throwables that are not VideoError, and for VideoErrors whose source
                // is neither of the two handled types.
                UtReporter.getInstance().report("DNA_UPS_ERROR", "" + ErrorCodes.DNA_UPS_ERR_90000103.getCode(), "-1", ErrorCodes.DNA_UPS_ERR_90000103.getMessage());
                loadUrlCallback.onLoadUrlFail(ErrorCodes.LOAD_URL_ERR_RETRY.getCode(), ErrorCodes.LOAD_URL_ERR_RETRY.getMessage());

            }

            // Both this and isPreload mirror the callback's preload flag, so the presenter sees a
            // preload as needing an update.
            @Override
            public boolean isNeedUpdate() {
                return loadUrlCallback.isPreload();
            }

            @Override
            public boolean isPreload() {
                return loadUrlCallback.isPreload();
            }

            // Called through setPresenter. It marks the start of the VPM URL request only for real
            // plays and only once a presenter exists.
            public void bindPresenter(IVideoAdContract.UpsPresenter presenter) {
                if (!isPreload() && presenter != null) {
                    VpmLogManager.getInstance().onVideoUrlRequest(false);
                }
            }
        }, shouldLoadAd);
    }

    /**
     * Gives the player SDK's statistics parameters a fresh session id and the current vid. Any
     * exception from the lookup or the setters is logged and ignored, so a statistics problem does
     * not stop the load.
     */
    private void initSdkUtParam(String vid) {
        try {
            com.youku.aliplayercommon.b.b.b utParams = com.youku.aliplayercommon.b.a.b.c().a();
            if (utParams != null) {
                utParams.b(OttUtManager.generateSessionId());
                utParams.a(vid);
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "initSDKUtParam: ", e);
            }
        }
    }

    /**
     * Finishes a result before delivery. It copies stream types, tags, watermark segments and
     * pause ad parameters from the response, corrects the info's vid and language against the
     * response's language list, clears the share limit for channel plays, and reports success. A
     * null video info or a missing VideoMeta is reported as success with null, so the callback
     * must accept a null result.
     */
    private void onUpsOk2(final PlaybackInfo info, final YoukuVideoInfo videoInfo,
                          final LoadUrlCallback loadUrlCallback, int dataSourceType) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onUpsOK " + Thread.currentThread() + " videoInfo : " + videoInfo);
        }
        if (videoInfo != null && videoInfo.getVideoMeta() != null) {
            UpsResponse delegate = videoInfo.getVideoMeta().getUpsResponse();
            if (!loadUrlCallback.isPreload()) {
            }
            if (delegate != null) {
                StreamList smInfo = delegate.getHeader();
                if (smInfo != null && SLog.isEnable()) {
                    SLog.i(TAG, " current stream type: " + smInfo.streamType);
                }
            }
            // Only source type 0 counts as served from memory. onUpsFail passes -1 and
            // tryChannelCache passes 2, so both of those count as not from memory.
            videoInfo.setDataFromMemory(dataSourceType == 0);
            // Pause ad parameters are built only when the info is non-null; a null result leaves
            // the earlier pause params on the video info as they were.
            JSONObject pauseParams = info != null ? AdPlayTypeUtil.buildPauseParams(info) : null;
            if (pauseParams != null) {
                videoInfo.setPauseParams(pauseParams.toString());
            }

            // Overwrites the types and tags with this response's header. Tags are joined with "|",
            // so for example tags [a, b] become "a|b", while null tags set the field to null.
            StreamList streamList = delegate != null ? delegate.getHeader() : null;
            if (streamList != null && streamList.types != null) {
                List<String> videoTypes = streamList.types;
                if (videoTypes != null && !videoTypes.isEmpty()) {
                    String[] data = new String[videoTypes.size()];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = videoTypes.get(i);
                        SLog.i(TAG, " video type: " + data[i]);
                    }
                    videoInfo.setVideoTypes(data);
                }
            }
            if (streamList != null) {
                videoInfo.setTaotvTags(streamList.tags == null ? null : TextUtils.join("|", streamList.tags));
            }
            if (delegate != null) {
                videoInfo.setWatermarkInfoList(delegate.getSegments());
            }

            ExtraInfo dvdInfo = delegate != null ? delegate.getDrmInfo() : null;
            // Runs before setPlaybackInfo, so the info stored on the video info already holds the
            // matched filed_id and language.
            correctVidAndLanguage(info, dvdInfo);
            videoInfo.setPlaybackInfo(info);
            // A result flagged as share-limited, which buildVideoInfo does for code -3006, has the
            // flag cleared when the info has a non-zero channel id, so channel plays carry a false
            // flag.
            if (videoInfo != null && videoInfo.getVideoExtraInfo() != null && videoInfo.getVideoExtraInfo().isVipShareLimited()) {
                if (info != null && info.getChannelId() != 0L) {
                    videoInfo.getVideoExtraInfo().setVipShareLimited(false);
                }
                if (SLog.isEnable()) {
                    SLog.d(TAG, "lun bo setVipShareLimited false channelId : " + (info != null ? info.getChannelId() : 0L));
                }
            }
            // Success is reported before the VPM scene update and the ACCS upload, so the callback
            // has already run if either of those later calls throws.
            loadUrlCallback.onLoadUrlSuccess(videoInfo);
            HashMap<String, String> map = new HashMap<>();
            map.put("m3u8_url_preload", "1");
            VpmLogManager.getInstance().updateShuttlePlayScene("pk_condition", SceneUtil.mapToJson(map).toString());
            // ACCS parameters are updated only for real plays and only when the ACCS config asks
            // for UPS data. info is dereferenced here without a check, so this path needs a
            // non-null info.
            if (!loadUrlCallback.isPreload() && AccsConfig.needUploadUps()) {
                AccsParams.setVid(info.getFiledId());
                AccsParams.updateAccsParams(delegate);
            }
        } else {
            loadUrlCallback.onLoadUrlSuccess(null);
        }
    }

    //解析返回数据
    public static YoukuVideoInfo buildVideoInfo(VideoMeta source) {
        // Always returns a new object; when the source or its response is null, the object stays
        // empty apart from its defaults. Otherwise fields are filled in order: types and tags
        // first, because the ad parser reads the types, then ad, psid, show, vid, security, head
        // and tail times, languages, trial, extra info, URL map, mid points and token expiry.
        YoukuVideoInfo videoInfo = new YoukuVideoInfo();
        if (source != null && source.getUpsResponse() != null) {
            UpsResponse ups = source.getUpsResponse();
            StreamList smInfo = ups.getHeader();
            if (smInfo != null && smInfo.types != null) {
                List<String> videoTypes = smInfo.types;
                // Types are copied into an array only when the list is non-empty, so an empty list
                // leaves the video types unset rather than setting an empty array.
                if (videoTypes != null && !videoTypes.isEmpty()) {
                    String[] data = new String[videoTypes.size()];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = videoTypes.get(i);
                        SLog.i(TAG, " video type: " + data[i]);
                    }
                    videoInfo.setVideoTypes(data);
                }
            }
            if (smInfo != null) {
                videoInfo.setTaotvTags(smInfo.tags == null ? null : TextUtils.join("|", smInfo.tags));
            }

            String adJson = ups.getAd();
            if (!TextUtils.isEmpty(adJson)) {
                // Parsed after setVideoTypes because the ad parser takes those types as input. A
                // null parse result is still stored, replacing any earlier ad info.
                AdvInfo advInfo = com.zalmefen.ad.api.AdExternalRequest.parseAd(adJson, videoInfo.getVideoTypes());
                videoInfo.setAdInfo(advInfo);
                if (advInfo != null) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " parse ad info from ups size : " + advInfo.getAdCount());
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " parse ad info from ups");
                    }
                }
            }
            if (ups.getDataStatus() != null) {
                videoInfo.setPsid(ups.getDataStatus().getPsid());
            }
            videoInfo.setExtra(source);
            videoInfo.setDefinitionController(source.getUpsResponse().getDomainInfo());

            if (ups.getPlayInfo() != null) {
                String encodeId = ups.getPlayInfo().getShowId();
                if (SLog.isEnable()) {
                    SLog.d(TAG, "createFromVideoMeta encodeId=" + encodeId);
                }
                videoInfo.setShowId(encodeId);
                // A pay value of 0 marks the video as free; any other value marks it as paid.
                videoInfo.setFree(ups.getPlayInfo().getPay() == 0);
                if (SLog.isEnable()) {
                    SLog.d(TAG, "createFromVideoMeta registerNum=" + videoInfo.registerNum);
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "ups showInfo==null");
                }
            }

            if (ups.getHeader() != null) {
                videoInfo.setVideoId(ups.getHeader().vid);
            }

            if (ups.getSecurity() != null) {
                videoInfo.setUserId(ups.getSecurity().getUid());
                // The vip flag is also pushed to the VPM log manager, so building a video info
                // changes global logging state.
                videoInfo.setVip(ups.getSecurity().isVip());
                /// M: vpm
                VpmLogManager.getInstance().setVip(videoInfo.isVip());
            }

            ExtraInfo dvdInfo = ups.getDrmInfo();
            if (dvdInfo != null) {
                /// M: headerTime
                if (!TextUtils.isEmpty(dvdInfo.getHeadTime()) && TextUtils.isDigitsOnly(dvdInfo.getHeadTime())) {
                    try {
                        videoInfo.setHeadTime(Integer.parseInt(dvdInfo.getHeadTime()));
                    } catch (Exception e) {
                    }
                }
                /// M: tailTime
                if (!TextUtils.isEmpty(dvdInfo.getTailTime()) && TextUtils.isDigitsOnly(dvdInfo.getTailTime())) {
                    try {
                        videoInfo.setTailTime(Integer.parseInt(dvdInfo.getTailTime()));
                    } catch (Exception e) {
                    }
                }

                /// M: audiolangs
                List<ExtraInfo.LanguageItem> langList = dvdInfo.getLanguageList();
                // The language list is set even when the response lists no items, so a non-null
                // extra info always yields a list, possibly empty. Each item maps lang to lang,
                // language to langcode and fileId to vid; correctVidAndLanguage relies on the same
                // fields.
                List<Audiolang> audiolangList = new ArrayList<>();
                if (langList != null) {
                    for (int index = 0; index < langList.size(); index++) {
                        ExtraInfo.LanguageItem langItem = langList.get(index);
                        Audiolang item = new Audiolang();
                        item.lang = langItem.lang;
                        item.langcode = langItem.language;
                        item.vid = langItem.fileId;
                        audiolangList.add(item);
                    }
                }
                videoInfo.setAudiolangs(audiolangList);
            }

            /// M: isPreview
            SecurityInfo trialInfo = ups.getAdInfo();
            if (trialInfo != null) {
                String trialType = trialInfo.type;
                String trialTime = trialInfo.value;
                if (SLog.isEnable()) {
                    SLog.d(TAG, "updateTrailInfo trialType=" + trialType + " time=" + trialTime);
                }
                // Trial mapping: an empty type means no preview and time 0; "cannot" means preview
                // with time 0; any other type means preview with the value parsed as the time, so
                // "360" gives 360, while an unparsable value leaves the time at its default.
                if (TextUtils.isEmpty(trialType)) {
                    videoInfo.setPreview(false);
                    videoInfo.setPreviewTime(0);
                } else if ("cannot".equals(trialType)) {
                    videoInfo.setPreview(true);
                    videoInfo.setPreviewTime(0);
                } else {
                    videoInfo.setPreview(true);
                    try {
                        videoInfo.setPreviewTime(Integer.parseInt(trialTime));
                    } catch (Exception e) {
                    }
                }
            }

            VideoExtraInfo videoExtraInfo = new VideoExtraInfo();
            videoExtraInfo.setVipShareLimited(false);
            // The share-limited flag is true for code -3006, which getUpsErrorCode also returns
            // when live info is missing; every other code leaves it false.
            if (getUpsErrorCode(ups) == -3006) {//VIP_SHARE_LIMITED vip用户无权分享该视频
                videoExtraInfo.setVipShareLimited(true);
            } else if (!TextUtils.isEmpty(getUpsExtraField(ups))) {

            }
            if (ups.getPayInfo() != null) {
                videoExtraInfo.setCanPlay(ups.getPayInfo().canPlay);
            }
            // The ad JSON and the response's DRM-named extra info are kept on the extra info only
            // when the response carried ad JSON.
            if (!TextUtils.isEmpty(adJson)) {
                try {
                    videoExtraInfo.setAdJSONStr(adJson);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                videoExtraInfo.setBfDvdInfo(ups.getDrmInfo());
            }
            videoInfo.setVideoExtraInfo(videoExtraInfo);
            // buildLanguageInfoMap returns null as soon as any language ends up with no
            // definitions, so the URL map here can be null.
            videoInfo.setUrlMap(buildLanguageInfoMap(source));
            List<MidPoint> pointList = buildMidPoints(ups);
            videoInfo.setMidPointsList(pointList);
            // Debug only: logs each mid point's start in ms and as formatted seconds, so a start
            // of 90500 is shown as 90 seconds.
            if (OTTPlayer.getInstance().isDebug()) {
                if (pointList != null && pointList.size() > 0) {
                    int size = pointList.size();
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "InsertAd points size=" + size);
                    }
                    for (int i = 0; i < size; i++) {
                        int start = pointList.get(i).start;
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "InsertAd points[" + i + "]=" + start + " " + TimeUtils.formatSeconds(start / 1000));
                        }
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "InsertAd points empty");
                    }
                }
                try {
                    Logger2.log(TAG, "onUpsOk() called with: vipInfo=" + new Gson().toJson(source.getUpsResponse().getStreamInfo(), DrmInfo.class));
                } catch (Exception e) {
                    SLog.e(TAG, "onUpsOk VideoMeta to json failed");
                    e.printStackTrace();
                }
            }
            // True only when the security note contains the invalid-ptoken text; see
            // isTokenExpired.
            videoInfo.setTokenExpired(isTokenExpired(ups));
        }
        return videoInfo;
    }

    /***********构造请求视频地址信息**************/
    private static HashMap<String, LanguageInfo> buildLanguageInfoMap(VideoMeta source) {
        // Groups the response URLs by language and then by definition into pairs of H.264 and
        // H.265 entries. It then patches placeholders for definitions 6, 7 and 8 that the header
        // lists but the URLs lack, and turns each language's map into a sorted list of
        // DefinitionDetail, plus an automatic definition 5 carrying an HLS master list when
        // allowed. The source and its response must be non-null. With no URLs the result is an
        // empty map; any language left with an empty map makes the result null.
        UpsResponse delegate = source.getUpsResponse();
        HashMap<String, LanguageInfo> languageMap = new HashMap<>();
        List<UrlInfo> urls = delegate.getUrls();
        boolean needShow4K = CloudPlayerConfig.getInstance().isNeed4K();
        if (urls != null && !urls.isEmpty()) {
            UrlInfo info;
            String language;
            LanguageInfo languageInfo;
            int def;
            StreamFormatType formatType;
            UrlInfo m3u8Url;
            // Definitions above this config cap are dropped by the range check below, and so are
            // negative definitions.
            int max = CloudPlayerConfig.getInstance().getMaxSupportDef();
            for (int i = 0, len = urls.size(); i < len; i++) {
                info = urls.get(i);
                language = info.getLanguage();
                // A URL with a null language is grouped under the null key, which HashMap accepts.
                if (languageMap.containsKey(language)) {
                    languageInfo = languageMap.get(language);
                } else {
                    languageInfo = new LanguageInfo();
                    languageMap.put(language, languageInfo);
                }

                //获取当前分辨率
                formatType = StreamFormatType.getTypeByName(info.getStreamType());
                def = YkAdUtils.getDefenitionFromStreamInfo(formatType);
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i(TAG, "getUrlLists def: " + def + "streamType=" + info.getStreamType() + " streamFormatType=" + formatType + " language=" + language);
                }
                LanguageInfo.LanguageStreamInfo streamInfo;
                // A new LanguageStreamInfo is not put in the map here. It is stored only if it
                // passes the 4K and range checks below, so a skipped URL leaves no entry for its
                // definition.
                if (languageInfo.definitionUrlMap.containsKey(def)) {
                    streamInfo = languageInfo.definitionUrlMap.get(def);
                } else {
                    streamInfo = new LanguageInfo.LanguageStreamInfo();
                }
                // H.265 streams go to the H.265 slot only when the device needs H.265. Otherwise
                // they, and any format that is neither codec, land in the H.264 slot, replacing an
                // earlier URL of the same definition and language.
                if (StreamFormatType.isH265(formatType) && AbilityManager.getInstance().isNeedH265()) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " put 265 stream " + info.url);
                    }
                    streamInfo.mH265StreamInfo = info;
                } else if (StreamFormatType.isH264(formatType)) {
                    streamInfo.mH264StreamInfo = info;
                } else {
                    streamInfo.mH264StreamInfo = info;
                }
                // Definitions 4 and 8 are skipped entirely when the config turns 4K off.
                if ((!needShow4K) && (def == 4 || def == 8)) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "can not support 4K");
                    }
                    continue;
                }

                if (def >= 0 && def <= max) {
                    // Definition 8 takes the place of 4: storing 8 removes an existing 4, and a
                    // later 4 is skipped when 8 is present. URLs in the order 4 then 8, or 8 then
                    // 4, both leave only 8.
                    if (def == 8 && languageInfo.definitionUrlMap.containsKey(4)) {
                        languageInfo.definitionUrlMap.remove(Integer.valueOf(4));
                        if (SLog.isEnable()) {
                            SLog.i(TAG, " remove no hdr definition 4K");
                        }
                    }
                    if (languageInfo.definitionUrlMap.containsKey(8) && def == 4) {
                        if (SLog.isEnable()) {
                            SLog.i(TAG, "already contain the definition");
                        }
                        continue;
                    }
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " put def: " + def + " max def: " + max);
                    }
                    languageInfo.definitionUrlMap.put(def, streamInfo);
                }
            }

            DefinitionDetail detail;
            // The header's stream types per language can list definitions 6, 7 or 8 that have no
            // URL. Each such definition within the cap gets a placeholder whose URL is the text
            // "null_url" in both codec slots, so it still shows as a definition; a patched 8 also
            // removes 4. This step does not check the 4K switch.
            if (delegate.getHeader() != null) {
                if (delegate.getHeader().drmType == null) {
                    SLog.d(TAG, "videoInfo.drm_type= null");
                } else {
                    SLog.d(TAG, "videoInfo.drm_type=" + delegate.getHeader().drmType);
                }
                for (final String lang : languageMap.keySet()) {
                    List streamTypeNames = delegate.getHeader().getStreamTypes(lang);
                    languageInfo = languageMap.get(lang);
                    if (streamTypeNames != null) {
                        for (int k = 0; k < streamTypeNames.size(); k++) {
                            String formatName = (String) streamTypeNames.get(k);
                            int definition = YkAdUtils.getDefenitionFromStreamInfo(StreamFormatType.getTypeByName(formatName));
                            //检测streamtypes中的分辨率，依此为基础补齐url中的分辨率
                            if (definition == 6 || definition == 7 || definition == 8) {
                                if (definition <= max) {
                                    if (definition == 8 && languageInfo.definitionUrlMap.containsKey(4)) {
                                        if (SLog.isEnable()) {
                                            SLog.i(TAG, "remove 4k ");
                                        }
                                        languageInfo.definitionUrlMap.remove(Integer.valueOf(4));
                                    }
                                    if (!languageInfo.definitionUrlMap.containsKey(definition)) {
                                        if (SLog.isEnable()) {
                                            SLog.i(TAG, " patch definition: " + definition + " patch stream type: " + formatName);
                                        }
                                        UrlInfo patchInfo = new UrlInfo();
                                        patchInfo.setUrl("null_url");
                                        patchInfo.backupUrl = "";
                                        LanguageInfo.LanguageStreamInfo patchStreamInfo = new LanguageInfo.LanguageStreamInfo();
                                        patchStreamInfo.mH264StreamInfo = patchInfo;
                                        patchStreamInfo.mH265StreamInfo = patchInfo;
                                        languageInfo.definitionUrlMap.put(definition, patchStreamInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Each language's definitions list is cleared and rebuilt from its definition map.
            // Returning null on the first empty map discards every language built so far.
            for (String key : languageMap.keySet()) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " start parse definition language : " + key);
                }
                languageInfo = languageMap.get(key);
                languageInfo.definitions.clear();
                if (languageInfo.definitionUrlMap == null || languageInfo.definitionUrlMap.size() == 0) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "getUrlMap: definitionUrlMap=" + languageInfo.definitionUrlMap);
                    }
                    return null;
                }
                boolean contains5 = false;
                for (Map.Entry<Integer, LanguageInfo.LanguageStreamInfo> entry : languageInfo.definitionUrlMap.entrySet()) {
                    int definition = entry.getKey();
                    LanguageInfo.LanguageStreamInfo layerInfo = entry.getValue();
                    // H.264 is the primary stream; the H.265 entry becomes primary only when the
                    // H.264 slot is empty.
                    UrlInfo streamInfo = layerInfo.mH264StreamInfo;
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " current stream info: " + streamInfo);
                    }
                    if (streamInfo == null && layerInfo.mH265StreamInfo != null) {
                        streamInfo = layerInfo.mH265StreamInfo;
                    }
                    detail = new DefinitionDetail();
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " definition: " + definition);
                    }
                    // The condition reduces to a non-null stream whose url is non-empty. Entries
                    // failing it get no DefinitionDetail.
                    if (streamInfo != null && (!(streamInfo != null) || !TextUtils.isEmpty(streamInfo.getUrl()))) {
                        m3u8Url = streamInfo;
                        detail.width = streamInfo.width;
                        detail.height = streamInfo.height;
                        detail.setMilliseconds_video(m3u8Url.millisecondsVideo);
                        detail.setUrl(m3u8Url.getUrl());
                        detail.setBackup_url(m3u8Url.getBackupUrl());
                        if (layerInfo.mH264StreamInfo != null) {
                            detail.h264StreamType = layerInfo.mH264StreamInfo.getStreamType();
                        }
                        if (layerInfo.mH265StreamInfo != null) {
                            detail.h265StreamType = layerInfo.mH265StreamInfo.getStreamType();
                        }
                        if (layerInfo.mH265StreamInfo != null) {
                            if (SLog.isEnable()) {
                                SLog.i(TAG, " set h256 url definition: " + definition);
                            }
                            detail.setH265Url(layerInfo.mH265StreamInfo.url);
                            detail.setH265Backup_url(layerInfo.mH265StreamInfo.backupUrl);
                        }
                        // Only definitions 0 to 3 get a bandwidth: 600000, 1200000, 2000000 and
                        // 3600000, in bits per second, which the local HLS lists write as
                        // BANDWIDTH. 4, 6, 7 and 8 keep the default. Any other value is logged and
                        // skipped.
                        if (definition == 0) {//流畅
                            detail.setDefinition(0);
                            detail.setBandWidth(600000);
                        } else if (definition == 1) {//标清
                            detail.setDefinition(1);
                            detail.setBandWidth(1200000);
                        } else if (definition == 2) {//高清
                            detail.setDefinition(2);
                            detail.setBandWidth(2000000);
                        } else if (definition == 3) {//超清
                            detail.setDefinition(3);
                            detail.setBandWidth(3600000);
                        } else if (definition == 4) {//1080P
                            detail.setDefinition(4);
                        } else if (definition == 6) {
                            detail.setDefinition(6);
                        } else if (definition == 7) {
                            detail.setDefinition(7);
                        } else if (definition == 8) {
                            detail.setDefinition(8);
                        } else {
                            SLog.e(TAG, "getUrlMap: unsupport definition:" + definition);
                            continue;
                        }
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "streamInfo.drm_type=" + m3u8Url.drmType + " def=" + definition);
                        }
                        if ("copyrightDRM".equalsIgnoreCase(m3u8Url.drmType)) {
                            StreamFormatType drmFormatType = StreamFormatType.getTypeByName(m3u8Url.getStreamType());
                            String drmKey = source.getDrmKey(m3u8Url.getStreamType(), key);
                            detail.setDrmKey(drmKey);
                            detail.setDrmType(2);
                            if (SLog.isEnable()) {
                                SLog.d(TAG, "streamInfo formatType=" + drmFormatType + " drmKey=" + drmKey);
                            }
                            contains5 = true;
                        } else if ("chinaDRM".equalsIgnoreCase(m3u8Url.drmType)) {
                            detail.setDrmType(4);
                            contains5 = true;
                        } else if ("widevine".equalsIgnoreCase(m3u8Url.drmType) || "cenc".equalsIgnoreCase(m3u8Url.drmType) || "cbcs".equalsIgnoreCase(m3u8Url.drmType)) {
                            // For type 8 the same value, the stream extra's licence url or "" when absent, is stored as both
                            // the DRM key and the licence URL. The per-format key from source goes
                            // to the widevine key instead.
                            String key2 = null;
                            if (m3u8Url.streamExt != null) {
                                key2 = m3u8Url.streamExt.licenseUrl;
                            }
                            if (TextUtils.isEmpty(key2)) {
                                key2 = "";
                            }
                            detail.setDrmKey(key2);
                            detail.setWidevineDrmKey(source.getDrmKey(m3u8Url.getStreamType(), key));
                            detail.setDrmLicenceUrl(key2);
                            detail.setDrmType(8);
                            SLog.d(TAG, "streamInfo drmType=8 drmKey=" + key2);
                            contains5 = true;
                        }
                        detail.setVrMode(1);
                        languageInfo.definitions.add(detail);
                    } else {
                        SLog.e(TAG, "getUrlMap: empty m3u8Url");
                    }
                }
                // Sorted before picking. pickDefinition and pickDefaultUrl walk from the end, and
                // the automatic definition copies its DRM fields from index 0, so all three depend
                // on this order.
                Collections.sort(languageInfo.definitions, DefinitionDetail.comparator);
                // The automatic definition is built only for languages with no DRM stream, with at
                // least two definitions, and when the config supports auto HLS.
                if (!contains5 && languageInfo.definitions.size() > 1 && CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                    // isVip here is true when the user id is non-empty, the value buildVideoInfo
                    // stores as user id. It is not the flag stored through setVip.
                    boolean isVip = delegate.getSecurity() != null && !TextUtils.isEmpty(delegate.getSecurity().getUid());
                    boolean isUpsMaster = CloudPlayerConfig.getInstance().isUpsMasterTextEnabled();
                    DefinitionDetail pickedDef = (DefinitionDetail) pickDefinition(languageInfo.definitions, isVip);
                    // Duration is the picked definition's video length in ms, or 0 when nothing is
                    // picked; start time clamps a negative startPosition to 0.
                    int duration = pickedDef == null ? 0 : pickedDef.getMilliseconds_video();
                    int startTime = startPosition <= 0 ? 0 : startPosition;
                    // With master text enabled, the server's master for this language is tried
                    // first. An empty result falls back to the local list, and that falls back to
                    // the H.264-only list when H.265 is needed but some definition has no H.265
                    // URL. isUpsMaster is reset so the automatic entry records which source was
                    // used.
                    String autoList = isUpsMaster ? buildAutoHlsListFromServer(delegate, key, startTime, duration)
                            : buildAutoHlsList(languageInfo.definitions, isVip);
                    if (TextUtils.isEmpty(autoList)) {
                        SLog.i(TAG, "autoHlsList empty, buildAutoHlsList");
                        autoList = buildAutoHlsList(languageInfo.definitions, isVip);
                        isUpsMaster = false;
                        if (TextUtils.isEmpty(autoList)) {
                            SLog.i(TAG, "autoHlsList empty, try buildH264AutoHlsList");
                            autoList = buildH264AutoHlsList(languageInfo.definitions, isVip);
                        }
                    }
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " auto list: \n" + autoList + " ,isUsedUpsMaster : " + isUpsMaster);
                    }
                    if (!TextUtils.isEmpty(autoList)) {
                        DefinitionDetail autoDefinition = new DefinitionDetail();
                        autoDefinition.setUpsMaster(isUpsMaster);
                        autoDefinition.setUrl(pickDefaultUrl(languageInfo.definitions, isVip));
                        autoDefinition.setAutoHlsList(autoList);
                        // A separate H.264-only list, from the same source as the main list, is
                        // attached only when the device needs H.265.
                        if (AbilityManager.getInstance().isNeedH265()) {
                            String h264AutoList = isUpsMaster ? buildH264AutoHlsListFromServer(delegate, key, startTime, duration)
                                    : buildH264AutoHlsList(languageInfo.definitions, isVip);
                            if (!TextUtils.isEmpty(h264AutoList)) {
                                autoDefinition.setH264AutoHlsList(h264AutoList);
                            }
                        }
                        // Definition 5 marks the automatic entry. It is appended after sorting, so
                        // it stays last in the list.
                        autoDefinition.setDefinition(5);
                        DefinitionDetail firstDefinition = (DefinitionDetail) languageInfo.definitions.get(0);
                        autoDefinition.setDrmKey(firstDefinition.drmKey);
                        autoDefinition.setWidevineDrmKey(firstDefinition.widevineDrmKey);
                        // The licence URL is set from the first definition's DRM key, the same
                        // value the widevine branch stores in both fields.
                        autoDefinition.setDrmLicenceUrl(firstDefinition.drmKey);
                        autoDefinition.setDrmType(firstDefinition.drmType);
                        autoDefinition.setVrMode(1);
                        // pickedDef is non-null here because pickDefinition returns an item
                        // whenever the list holds at least two.
                        autoDefinition.h264StreamType = pickedDef.h264StreamType;
                        autoDefinition.h265StreamType = pickedDef.h265StreamType;
                        autoDefinition.setH265Url(pickedDef.getH265Url());
                        languageInfo.definitions.add(autoDefinition);
                    }
                }
            }
            return languageMap;
        }
        return languageMap;
    }

    /**
     * Definitions 4, 6, 7 and 8 are left out of every locally built HLS master list.
     */
    private static boolean isExcludedDefinition(int definition) {
        return definition == 6 || definition == 4 || definition == 8 || definition == 7;
    }

    /**
     * Wraps the server master playlist for one language in a short playlist text: an EXTINF line
     * with the duration in seconds, the start time and HD 3, then the master URL between raw
     * master markers, then an end tag. For example, duration 5400000 and start 0 give
     * "#EXTINF:5400.0 START_TIME 0 HD 3". Returns null for a null response, an empty language, no
     * subtitle entries, or no usable master.
     */
    private static String buildAutoHlsListFromServer(UpsResponse delegate, String language, int startTime, int duration) {
        String masterUrl;
        if (delegate == null) {
            SLog.d(TAG, "buildAutoHlsListFromServer delegate == null");
            return null;
        }
        if (TextUtils.isEmpty(language)) {
            SLog.d(TAG, "buildAutoHlsListFromServer language == null");
            return null;
        }
        // Master URLs come from the response's subtitle list. Entries that are null or have an
        // empty language are skipped, and the first exact language match ends the search.
        List<SubtitleInfo> masterInfoList = delegate.getSubtitles();
        if (masterInfoList != null && masterInfoList.size() > 0) {
            masterUrl = "";
            for (SubtitleInfo masterInfo : masterInfoList) {
                if (masterInfo == null || TextUtils.isEmpty(masterInfo.getLanguage())) {
                    SLog.d(TAG, "buildAutoHlsListFromServer MasterInfo is null.");
                } else {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d(TAG, "buildAutoHlsListFromServer mInfo.h265 : " + masterInfo.h265Master + " ,h624 : " + masterInfo.h264Master + ", master language : " + masterInfo.language
                                + " language : " + language + " ,startTime : " + startTime + " ,milliseconds_video: " + duration);
                    }
                    if (masterInfo.language.equals(language)) {
                        // Prefers the H.265 master when the device needs H.265 and it is
                        // non-empty, otherwise the H.264 master.
                        if (AbilityManager.getInstance().isNeedH265() && !TextUtils.isEmpty(masterInfo.h265Master)) {
                            masterUrl = masterInfo.h265Master;
                        } else {
                            masterUrl = masterInfo.h264Master;
                        }
                        break;
                    }
                }
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d(TAG, "buildAutoHlsListFromServer masterText : " + masterUrl);
            }
            if (!TextUtils.isEmpty(masterUrl)) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("#EXTINF:").append(duration / 1000.0f);
                buffer.append(" START_TIME ").append(startTime);
                buffer.append(" HD ").append(3);
                buffer.append("\n").append("#EXT-RAW-MASTER-START").append("\n");
                buffer.append(masterUrl).append("\n").append("#EXT-RAW-MASTER-END");
                buffer.append("\n").append("#EXT-X-ENDLIST\n");
                return buffer.toString();
            }
        } else {
            SLog.d(TAG, "buildAutoHlsListFromServer masterInfoList is null.");
        }
        return null;
    }

    /**
     * Same wrapping and failure cases as buildAutoHlsListFromServer, except that it always takes
     * the H.264 master of the matching language.
     */
    private static String buildH264AutoHlsListFromServer(UpsResponse delegate, String language, int startTime, int duration) {
        String masterUrl;
        if (delegate == null) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer delegate == null");
            return null;
        }
        if (TextUtils.isEmpty(language)) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer language == null");
            return null;
        }
        List<SubtitleInfo> masterInfoList = delegate.getSubtitles();
        if (masterInfoList != null && masterInfoList.size() > 0) {
            masterUrl = "";
            for (SubtitleInfo masterInfo : masterInfoList) {
                if (masterInfo == null || TextUtils.isEmpty(masterInfo.getLanguage())) {
                    SLog.d(TAG, "buildH264AutoHlsListFromServer MasterInfo is null.");
                } else {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d(TAG, "buildH264AutoHlsListFromServer mInfo.h265=" + masterInfo.h265Master + " ,h624: " + masterInfo.h264Master + ", master language : " + masterInfo.language
                                + " language : " + language + " ,startTime : " + startTime + " ,milliseconds_video: " + duration);
                    }
                    if (masterInfo.language.equals(language)) {
                        SLog.d(TAG, "buildH264AutoHlsListFromServer mInfo.h264=" + masterInfo.h264Master);
                        masterUrl = masterInfo.h264Master;
                        break;
                    }
                }
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d(TAG, "buildH264AutoHlsListFromServer masterText : " + masterUrl);
            }
            if (!TextUtils.isEmpty(masterUrl)) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("#EXTINF:").append(duration / 1000.0f);
                buffer.append(" START_TIME ").append(startTime);
                buffer.append(" HD ").append(3);
                buffer.append("\n").append("#EXT-RAW-MASTER-START").append("\n");
                buffer.append(masterUrl).append("\n").append("#EXT-RAW-MASTER-END");
                buffer.append("\n").append("#EXT-X-ENDLIST\n");
                return buffer.toString();
            }
        } else {
            SLog.d(TAG, "buildH264AutoHlsListFromServer masterInfoList is null.");
        }
        return null;
    }

    /**
     * Builds a local HLS master playlist: a header line, then one stream entry with its bandwidth
     * and URL per kept definition, in list order. Definition 3 is kept only when isVip is true,
     * and 4, 6, 7 and 8 are always left out. When H.265 is needed, a single kept definition
     * without an H.265 URL makes the result "", which callers treat as empty. Returns null for
     * fewer than two definitions; if every definition is excluded, only the header remains.
     */
    private static String buildAutoHlsList(List<Definition> list, boolean isVip) {
        if (list != null && list.size() > 1) {
            KeyBuilder builder = KeyBuilder.create();
            builder.append("#EXTM3U\n");
            DefinitionDetail detail;
            int definition;
            for (int index = 0; index < list.size(); index++) {
                detail = (DefinitionDetail) list.get(index);
                definition = detail.definition;
                if (!isExcludedDefinition(definition) && (definition != 3 || isVip)) {
                    String url;
                    if (AbilityManager.getInstance().isNeedH265()) {
                        url = detail.getH265Url();
                        if (TextUtils.isEmpty(url)) {
                            if (SLog.isEnable()) {
                                SLog.i(TAG, "h265 url is null");
                            }
                            return "";
                        }
                    } else {
                        url = detail.url;
                    }
                    builder.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=")
                            .append(detail.getBandWidth()).append("\n").append(url)
                            .append("\n");
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Same filtering as buildAutoHlsList, but it always uses the primary URL, so it never returns
     * "" for a missing H.265 URL. For kept definitions 0 and 2 it writes entries with bandwidth
     * 600000 and 2000000.
     */
    private static String buildH264AutoHlsList(List<Definition> definitionList, boolean isVip) {
        if (definitionList != null && definitionList.size() > 1) {
            KeyBuilder keyBuilder = KeyBuilder.create();
            keyBuilder.append("#EXTM3U\n");
            DefinitionDetail detail;
            int def;
            for (int i = 0; i < definitionList.size(); i++) {
                detail = (DefinitionDetail) definitionList.get(i);
                def = detail.definition;
                if (!isExcludedDefinition(def) && (def != 3 || isVip)) {
                    keyBuilder.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(detail.getBandWidth()).append("\n").append(detail.url).append("\n");
                }
            }
            return keyBuilder.toString();
        }
        return null;
    }

    /**
     * Walks the sorted list from the end and takes the first definition at or below 2, preferring
     * its H.265 URL when the device needs H.265 and that URL exists. When no definition qualifies
     * or the URL found is empty, the first item's URL is used. Returns null for fewer than two
     * items.
     */
    private static String pickDefaultUrl(List<Definition> definitionList, boolean isVip) {
        String defaultUrl = null;
        DefinitionDetail detail;
        int size = definitionList != null ? definitionList.size() : 0;
        if (definitionList != null && size > 1) {
            // walk from the end and use the first definition at or below 2
            for (int i = size - 1; i >= 0; i--) {
                detail = (DefinitionDetail) definitionList.get(i);
                int def = detail.definition;
                if (def > 2) {
                    continue;
                }
                if (AbilityManager.getInstance().isNeedH265()) {
                    defaultUrl = detail.getH265Url();
                    if (TextUtils.isEmpty(defaultUrl)) {
                        if (SLog.isEnable()) {
                            SLog.i(TAG, " h265 is null");
                        }
                        defaultUrl = detail.url;
                    }
                } else {
                    defaultUrl = detail.url;
                }
                break;
            }
            if (TextUtils.isEmpty(defaultUrl)) {
                defaultUrl = (definitionList.get(0)).getUrl();
            }
            return defaultUrl;
        }
        return null;
    }

    /**
     * Picks the definition whose duration and codec fields the automatic entry copies, using the
     * same rule and fallback as pickDefaultUrl, so both pick the same item when one at or below 2
     * exists.
     */
    private static Definition pickDefinition(List<Definition> definitionList, boolean isVip) {
        Definition definition = null;
        int size = definitionList != null ? definitionList.size() : 0;
        if (definitionList != null && size > 1) {
            // walk from the end and pick the first definition at or below 2
            for (int i = size - 1; i >= 0; i--) {
                Definition candidate = definitionList.get(i);
                int def = candidate.definition;
                if (def <= 2) {
                    definition = candidate;
                    break;
                }
            }
            if (definition == null) {
                definition = definitionList.get(0);
            }
            return definition;
        }
        return null;
    }

    /**
     * Keeps only points whose type equals POINT_STANDARD, ignoring case. A point whose start text
     * is not an int throws and is skipped alone. The result is never null.
     */
    public static List<MidPoint> buildMidPoints(UpsResponse delegate) {
        // Points come from the response's DRM-named extra info; with no response, no extra info or
        // no points, the list stays empty.
        List<MidPoint> pointList = new ArrayList<>();
        if (delegate != null && delegate.getDrmInfo() != null) {
            ExtraInfo dvdInfo = delegate.getDrmInfo();
            List<ExtraInfo.Point> points = dvdInfo.getPoints();
            if (points != null && !points.isEmpty()) {
                int length = points.size();
                StreamList smInfo;
                for (int i = 0; i < length; i++) {
                    ExtraInfo.Point info = points.get(i);
                    if (info != null && DvdInfoPointType.POINT_STANDARD.value().equalsIgnoreCase(info.getType())) {
                        try {
                            MidPoint point = new MidPoint();
                            point.desc = info.desc;
                            point.start = Integer.parseInt(info.start);
                            point.type = info.type;
                            point.title = info.title;
                            smInfo = delegate.getHeader();
                            // With a header, a point is kept only when 0 <= start < duration *
                            // 1000, so a 60-second header keeps starts 0 to 59999. Without a
                            // header, every point that parses is kept.
                            if (smInfo == null || (point.start < smInfo.duration * 1000.0f && point.start >= 0)) {
                                pointList.add(point);
                            }
                        } catch (Exception ex) {
                            if (SLog.isEnable()) {
                                SLog.w(TAG, "getMidPointsList: construct MidPointInfo exception.", ex);
                            }
                        }
                    }
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG, "getMidPointsList() called pointList=" + pointList);
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "getMidPointsList() called pointList=null.");
                }
            }
        }

        return pointList;
    }

    /**
     * Reads the code from the response's live info. A null response or missing live info gives
     * -3006, the same value as the share-limited case.
     */
    private static int getUpsErrorCode(UpsResponse delegate) {
        if (delegate != null && delegate.getLiveInfo() != null) {
            return delegate.getLiveInfo().code;
        }
        return -3006;
    }

    /**
     * Reads the vip info text, giving null when the response or its stream info is missing.
     */
    private static String getUpsExtraField(UpsResponse delegate) {
        return (delegate == null || delegate.getStreamInfo() == null) ? null : delegate.getStreamInfo().vipInfo;
    }

    /**
     * True only when the security note contains the localized text for an invalid ptoken. A null
     * response, a missing security section or an empty note gives false, and any exception,
     * including one from the resource lookup, also gives false.
     */
    private static boolean isTokenExpired(UpsResponse delegate) {
        try {
            if (delegate == null || delegate.getSecurity() == null) {
                return false;
            }
            String note = delegate.getSecurity().note;
            if (SLog.isEnable()) {
                SLog.d(TAG, "getNote:" + note);
            }
            return !TextUtils.isEmpty(note) && note.contains(
                    ResUtils.getString(R.string.ups_ptoken_no_valid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新语言与vid，确保vid与语言匹配。
     */
    private void correctVidAndLanguage(PlaybackInfo info, ExtraInfo dvdInfo) {
        // Called from onUpsOk2 with the response's DRM-named extra info. A null extra info or a
        // null info leaves the playback info untouched.
        if (SLog.isEnable()) {
            SLog.d(TAG, "correctVidAndLanguage called");
        }
        if (dvdInfo == null) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "correctVidAndLanguage DvdInfo null");
            }
            return;
        }

        List<ExtraInfo.LanguageItem> langItems = dvdInfo.getLanguageList();
        if (info == null) {
            return;
        }
        // Resolution order: first, a requested language (non-empty, not "default") matching an
        // item's language replaces filed_id with that item's fileId. Next, a vid matching an
        // item's fileId sets language to that item's language. Last, language becomes the first
        // item's language code. buildVideoInfo stores language as langcode and fileId as vid.
        if (langItems != null && langItems.size() > 0) {
            String lang = info.getLanguage();
            boolean valid = false;

            // "default" counts as no language preference, so it goes straight to the vid match.
            if (!TextUtils.isEmpty(lang) && !"default".equals(lang)) {
                for (int i = 0; i < langItems.size(); i++) {
                    if (lang.equals(langItems.get(i).language)) {
                        valid = true;
                        //correct lang and vid
                        info.putString("filed_id", langItems.get(i).getFileId());
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "correctVidAndLanguage update vid:" + langItems.get(i).getFileId());
                        }
                        break;
                    }
                }
            }
            // vid is read after the first step, so it holds the matched fileId; but the first step
            // also set valid, so the vid match is skipped in that case.
            String vid = info.getFiledId();
            if (SLog.isEnable()) {
                SLog.d(TAG, "correctVidAndLanguage lang=" + lang + " vid=" + vid);
            }
            if (!valid && !TextUtils.isEmpty(vid)) {
                //correct lang and vid
                for (int i = 0; i < langItems.size(); i++) {
                    if (vid.equals(langItems.get(i).fileId)) {
                        info.putString("language", langItems.get(i).language);
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "correctVidAndLanguage update lang:" + langItems.get(i).language);
                        }
                        valid = true;
                        break;
                    }
                }
            }
            if (!valid) {
                //use the first item
                info.putString("language", langItems.get(0).getLanguageCode());
                if (SLog.isEnable()) {
                    SLog.d(TAG, "correctVidAndLanguage update lang:" + langItems.get(0).getLanguageCode());
                }
            }
        } else {
            // When the response lists no language items, the info's language becomes "default".
            info.putString("language", "default");
            if (SLog.isEnable()) {
                SLog.d(TAG, "correctVidAndLanguage update lang:default");
            }
        }
    }

    /**
     * Maps the playback definition, or 0 when info is null, to the definition name that
     * YoukuDefinition gives for ad parameters.
     */
    private String getAdDefinition(PlaybackInfo info) {
        int def = 0;
        if (info != null) {
            def = info.getDefinition();
        }
        String definition = YoukuDefinition.getYoukuDefinition(def);
        if (SLog.isEnable()) {
            SLog.d(TAG, "getAdDefinition " + definition);
        }

        return definition;
    }

    /**
     * Stores ad request parameters on the playback info: the full set under ad_video_params, and a
     * pause variant under pause_ad_params that is also kept in DeviceIdentity.pauseAdParams.
     * Nothing is stored when info or the video's extra data is missing, or when the playlist skips
     * ads. The extra object must be a VideoMeta, otherwise the cast throws and the exception is
     * logged like any other.
     */
    @Override
    public void loadVideo(PlaybackInfo info, OttVideoInfo videoInfo) {
        try {
            if (info != null && videoInfo != null && videoInfo.getExtra() != null && !PlaylistManager.shouldSkipAd(info)) {
                VideoMeta source = (VideoMeta) videoInfo.getExtra();
                UpsResponse delegate = source.getUpsResponse();
                JSONObject params = AdPlayTypeUtil.buildTopParams(info, 0);
                if (params != null) {
                    YkAdTopParams topParams = new YkAdTopParams(params);
                    if (info != null) {
                        topParams.update(delegate, DeviceIdentity.fullScreen,
                                info.getProgramId(), getAdDefinition(info),
                                info.getPToken(), info.getSToken(),
                                info.getAToken(), info.getClientId());
                    } else {
                        topParams.update(delegate, DeviceIdentity.fullScreen,
                                "", getAdDefinition(info),
                                null, null,
                                null, null);
                    }
                    JSONObject adParams = topParams.getJSONObject();
                    if (adParams != null) {
                        info.putSerializable("ad_video_params", adParams);
                        if (OTTPlayer.getInstance().isDebug()) {
                            SLog.d(TAG, "ad_params updateAdRequestParams put video_ad_param=" + adParams);
                        }
                        // In the pause variant, p becomes 10 and siteTypes becomes PROGRAM_PAUSE
                        // only when a de object exists; otherwise the variant equals the copied
                        // parameters.
                        JSONObject pauseAdParam = (JSONObject) adParams.clone();
                        JSONObject de = pauseAdParam.getJSONObject("de");
                        if (de != null) {
                            de.put("siteTypes", "PROGRAM_PAUSE");
                            pauseAdParam.put("p", Integer.valueOf(10));
                        }
                        DeviceIdentity.pauseAdParams = pauseAdParam;
                        info.putSerializable("pause_ad_params", DeviceIdentity.pauseAdParams);
                        if (OTTPlayer.getInstance().isDebug()) {
                            SLog.d(TAG, "ad_params updateAdRequestParams put pause_ad_param=" + DeviceIdentity.pauseAdParams);
                        }
                    }
                }

            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "updateAdRequestParams: playback info null.");
                }
            }
        } catch (Exception ex) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "updatePlaybackInfo failed, e=" + ex.toString());
            }
        }
    }

    /**
     * Fills UpsParams from the playback info, tokens, config, device and ad state, then starts the
     * request through the ad data presenter. A channel cache hit answers at once and returns
     * before any parameters are built. The vid and tokens come from the info argument, while the
     * cache, play type, channel and ad-need checks read the playbackInfo field; loadUrl sets both
     * to the same object.
     */
    public void loadVideoUrl(final PlaybackInfo info, final IVideoAdContract.UpsView upsView, boolean needLoadAd) {
        lastTimestamp = SystemClock.uptimeMillis();
        TokenInfo token = OTTPlayer.getInstance().getTokenInfo();
        String newAToken = info.getAToken();
        // An empty aToken on the info falls back to the player's token, and to "" when the player
        // has none.
        if (TextUtils.isEmpty(newAToken)) {
            newAToken = token == null ? "" : token.aToken;
        }

        //优先判断有没有 channel cache
        if (tryChannelCache(upsView)) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " hit channel cache");
            }
            return;
        }
        String showId = info.getShowID();
        String showVideoSeq = info.getShowVideoSeq();
        String vid = info.getFiledId();
        String vvid = vid;
        // vvid is the ADI when ad loading is asked for and the ADI is non-empty, and otherwise the
        // filed id. It is sent as vid and as the d ad parameter.
        if (needLoadAd && !TextUtils.isEmpty(vvid = info.getADI())) {
        } else {
            vvid = vid;
        }
        String ykTk = info.getYktk();
        String sToken = info.getSToken();
        String pToken = info.getPToken();
        String clientId = info.getClientId();
        UpsParams upsParams = new UpsParams();
        //在这里设置ccode
        upsParams.ccode = OTTPlayer.getInstance().getCcode();
        if (CloudPlayerConfig.getInstance().isUsingNewCcode()) {
            String defaultCcode;
            if (OTTPlayer.getInstance().isP2POpen()) {
                defaultCcode = DebugConfig.getDebugString("debug.ottsdk.ccode.pcdn",
                        CloudPlayerConfig.getInstance()
                                .getConfigValue("ottsdk.new.ccode.pcdn", OTTPlayer.getInstance().getCcode()));
            } else {
                defaultCcode = DebugConfig.getDebugString("debug.ottsdk.ccode.shuttle",
                        CloudPlayerConfig.getInstance()
                                .getConfigValue("ottsdk.new.ccode.shuttle", OTTPlayer.getInstance().getCcode()));
            }
            upsParams.ccode = TextUtils.isEmpty(defaultCcode) ? OTTPlayer.getInstance().getCcode() : defaultCcode;
        }
        if (!TextUtils.isEmpty(info.getString("ccode", null))) {
            upsParams.ccode = info.getString("ccode", OTTPlayer.getInstance().getCcode());
        }

        if (SLog.isEnable()) {
            SLog.i(TAG, "ups ccode=" + upsParams.ccode + "/" + OTTPlayer.getInstance().getCcode());
        }

        upsParams.showId = showId == null ? "" : showId;
        upsParams.showVideoSeq = showVideoSeq == null ? "" : showVideoSeq;
        upsParams.vid = vvid == null ? "" : vvid;
        upsParams.yktk = ykTk == null ? "" : ykTk;
        upsParams.stoken = sToken == null ? "" : sToken;
        upsParams.ptoken = pToken == null ? "" : pToken;
        upsParams.clientId = clientId == null ? "" : clientId;
        upsParams.atoken = newAToken == null ? "" : newAToken;
        upsParams.retry = info.getRetryCount();
        upsParams.requestIndex = info.getUpsRetryCount();
        upsParams.os = OTTPlayer.getInstance().getOsName();
        if (SLog.isEnable()) {
            SLog.i(TAG, " stoken set: " + !TextUtils.isEmpty(upsParams.stoken) + " ptoken set: " + !TextUtils.isEmpty(upsParams.ptoken));
        }
        upsParams.drmType = AbilityManager.getInstance().getDrmType();
        String drmLevelStr = MediaDrmWrapper.getDrmLevel();
        // Only a reported L1 level is sent as 1; every other level, including a null one, is sent
        // as -1.
        if ("L1".equals(drmLevelStr)) {
            upsParams.drmLevel = 1;
        } else {
            upsParams.drmLevel = -1;
        }
        upsParams.hdcp = MediaDrmWrapper.getHdcpLevel();
        upsParams.realIpv4 = com.zalmefen.ad.api.AdExternalRequest.getIpV4();
        // upsMaster 1 asks the server for master text when auto HLS and master text are both on;
        // CDN m3u8 support or open P2P sends 0; otherwise neither field is set.
        if (CloudPlayerConfig.getInstance().isSupportAutoHls() && CloudPlayerConfig.getInstance().isUpsMasterTextEnabled()) {
            upsParams.upsMaster = 1;
            upsParams.masterTag = "EXT-X-PRIVINF";
        } else if (CloudPlayerConfig.isSupportCdnM3u8() || OTTPlayer.getInstance().isP2POpen()) {
            upsParams.upsMaster = 0;
            upsParams.masterTag = "EXT-X-PRIVINF";
        }
        upsParams.dolbyType = CloudPlayerConfig.getInstance().getDolbyStreamType();
        if (SLog.isEnable()) {
            SLog.i(TAG, "upsParams: drm_type=" + upsParams.drmType
                    + " d_type=" + upsParams.dolbyType
                    + ", drmLevel=" + upsParams.drmLevel
                    + ", hdcp=" + upsParams.hdcp
            );
        }
        // needBf defaults to 2 and drmEmbeddedVideo to 1 from config. A third-party player sets
        // both to 0 after the config read, so config cannot turn them back on.
        upsParams.needBf = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_ups_need_bf", 2);
        if (SLog.isEnable()) {
            SLog.i(TAG, " need bf: " + upsParams.needBf);
        }
        if (OTTPlayer.getInstance().thirdParty) {
            upsParams.needBf = 0;
        }
        upsParams.drmEmbeddedVideo = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_ups_drm_embedded_video", 1);
        if (SLog.isEnable()) {
            SLog.i(TAG, " drm_embedded_video : " + upsParams.drmEmbeddedVideo);
        }
        if (OTTPlayer.getInstance().thirdParty) {
            upsParams.drmEmbeddedVideo = 0;
        }
        if (OTTPlayer.getInstance().getAppInfo() != null) {
            int sdkVersion = OTTPlayer.getInstance().getAppInfo().sdkVersion;
            if (SLog.isEnable()) {
                SLog.i(TAG, " sdk  version " + sdkVersion);
            }
            // One specific sdk version value is sent incremented by one; every other value is sent
            // unchanged.
            if (sdkVersion == 2120609101) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " sdk  version " + sdkVersion);
                }
                sdkVersion++;
            }
            upsParams.appVer = String.valueOf(sdkVersion);
        }

        // Play type comes from the stored playback info, or from the saved default definition,
        // with a negative value mapped to 2.
        if (playbackInfo != null) {
            upsParams.playType = AdPlayTypeUtil.getPlayType(playbackInfo);
        } else {
            int definition = getDefaultDefinition();
            upsParams.playType = AdPlayTypeUtil.getPlayTypeById(definition < 0 ? 2 : definition);
        }
        if (CloudPlayerConfig.getInstance().isNeedBfDiffResolution()) {
            upsParams.bfDiffResolution = 1;
        } else {
            upsParams.bfDiffResolution = 0;
        }
        upsParams.deviceName = SystemProUtils.getDeviceName();
        if (context != null) {
            upsParams.mac = ConfigRefresher.getMacAddress(context);
        } else {
            upsParams.mac = ConfigRefresher.getMacAddress(OTTPlayer.getInstance().getAppContext());
        }
        if (SLog.isEnable()) {
            SLog.i(TAG, " ups mac: " + upsParams.mac);
        }
        if (upsParams.extraParams == null) {
            upsParams.extraParams = new HashMap<>();
        }
        // uuid goes into extraParams, which is created here when absent so the put cannot hit a
        // null map.
        upsParams.extraParams.put("uuid", OttSystemConfig.getUUID());

        DeviceIdentity.fillDeviceParams(upsParams);
        // Ad parameters built for play type 7 (siteTypes PROGRAM_PRE) supply the fields below, and
        // the os set there replaces the os name set earlier. A missing or non-numeric site makes
        // parseInt throw, which stops the copying and leaves the fields copied so far.
        YkAdTopParams adTopParams = buildAdTopParams(7);
        if (SLog.isEnable()) {
            SLog.i(TAG, "ups ad top " + adTopParams);
        }
        if (adTopParams != null) {
            try {
                JSONObject object = adTopParams.getJSONObject();
                if (object != null) {
                    String adExt = object.getString("adext");
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "adExt=" + adExt);
                    }
                    upsParams.adext = adExt;
                    upsParams.site = Integer.parseInt(object.getString("site"));
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " site: " + upsParams.site);
                    }
                    upsParams.extraParams2.put("d", vvid);
                    upsParams.adP = object.getString("p");
                    upsParams.extraParams2.put("sid", object.getString("sid"));
                    upsParams.vs = object.getString("vs");
                    upsParams.extraParams2.put("vc", "0");
                    upsParams.fu = DeviceIdentity.fullScreen ? 1 : 0;
                    upsParams.extraParams2.put("ps", object.getString("ps"));
                    upsParams.wintype = object.getString("wintype");
                    upsParams.bt = object.getString("bt");
                    upsParams.os = object.getString("os");
                    upsParams.osv = object.getString("osv");
                    upsParams.extraParams2.put("bd", object.getString("bd"));
                    upsParams.extraParams2.put("aw", object.getString("aw"));
                    upsParams.extraParams2.put("ss", object.getString("ss"));
                    upsParams.extraParams2.put("dq", object.getString("dq"));
                    upsParams.extraParams2.put("avs", object.getString("avs"));
                    upsParams.extraParams2.put("pver", object.getString("pver"));
                    upsParams.box = object.getString("box");
                    upsParams.extraParams2.put("pn", object.getString("pn"));
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "ups ad" + upsParams.extraParams2.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean isNeedAd;
        if (playbackInfo != null) {
            upsParams.extraParams2.put("source", playbackInfo.getUpsSource());
        }
        if (playbackInfo != null) {
            isNeedAd = playbackInfo.isNeedAd();
        } else {
            isNeedAd = true;
        }
        // needAd is 1 only when the info wants ads (true when no info is stored) and the config
        // uses UPS ads; applyChannelParams may still set it to 0.
        if (isNeedAd) {
            if (CloudPlayerConfig.getInstance().isUseUpsAd()) {
                upsParams.needAd = 1;
            } else {
                upsParams.needAd = 0;
            }

        } else {
            upsParams.needAd = 0;
        }

        // Runs after vid and needAd are set, because it may replace both for channel plays.
        applyChannelParams(upsParams);
        if (AbilityManager.getInstance().isNeedH265()) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " use h265");
            }
            upsParams.h265 = 1;
        }
        applyHdrParams(upsParams);

        // With needLoadAd, the request goes to a fixed URL on the host named by a system property,
        // with vid, ccode and utdid appended, after the HTTP client is rebuilt for that host;
        // preloading of video and ad data is then turned off. In debug with the flag on, a URL
        // read from a file is used instead.
        if (needLoadAd) {
            String vmap_host = SystemProUtils.getSystemProperties("debug_pre_ad", "ad-staging.example");
            resetHttpClient(vmap_host);
            String upsUrl = "http://" + vmap_host + "/ups/get.json?ckey=YOUR_CKEY&client_ip=192.168.1.1&client_ts=1494663722&log=1&tmall_pid=YOUR_PID&mac=YOUR_MAC&app_ver=2120511010&needad=0&needbf=1&site=1&fu=1&wintype=mdevice&vs=1.0&os=Android&osv=6.0.1&bt=tv&aw=a&p=27&bd=Xiaomi&guid=YOUR_GUID&net=1000&pid=YOUR_PID&mdl=TVADSDK_Device&dvw=1920&dvh=1080&dprm=320&box=1&aid=YOUR_AID&ss=21.1&isvert=0&uuid=YOUR_UUID&censor=1&vid=" + vvid;

            upsUrl = upsUrl.trim() + "&ccode=" + OTTPlayer.getInstance().getCcode();
            String utdid = UTDevice.getUtdid(OTTPlayer.getInstance().getAppContext());
            upsUrl = upsUrl + "&utid=" + utdid;
            if (SLog.isEnable()) {
                SLog.d(TAG, "isPrev final ups_url: " + upsUrl);
            }
            upsParams.upsUrl = upsUrl;
            TopAdDataManager.getInstance().setVideoNeedPreloadData(false);
            TopAdDataManager.getInstance().setAdNeedPreloadData(false);
        } else if (OTTPlayer.getInstance().isDebug() && DebugConfig.getDebugBoolean("debug.ottsdk.ups_url", false)) {
            String upsUrl = readDebugUpsUrl();
            if (SLog.isEnable()) {
                SLog.d(TAG, "debug ups_url=" + upsUrl);
            }
            if (!TextUtils.isEmpty(upsUrl)) {
                upsUrl = upsUrl.trim() + "&ccode=" + OTTPlayer.getInstance().getCcode();
                String utdid = UTDevice.getUtdid(OTTPlayer.getInstance().getAppContext());
                upsUrl = upsUrl + "&utid=" + utdid;
                if (SLog.isEnable()) {
                    SLog.d(TAG, "debug final ups_url=" + upsUrl);
                }
                upsParams.upsUrl = upsUrl;
            }
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "loadVideoUrl curr thread is: " + Thread.currentThread().getId());
        }

        UpsDataParams dataParams = new UpsDataParams(upsParams);
        // The presenter receives the same parameters it is about to load, registered before the
        // request.
        TopAdDataManager.getInstance().initUpsParams(dataParams);
        recordStepCost("ups_load_before");
        // Captures the field now, so the cache key used in the callback is the info of this
        // request even if the field changes before the reply arrives.
        final PlaybackInfo requestInfo = playbackInfo;
        // Reset right after recording ups_load_before, so ups_load_after measures the request
        // alone.
        lastTimestamp = SystemClock.uptimeMillis();
        TopAdDataManager.getInstance().getAdDnaPresenter().loadUpsVideoData(dataParams, new IVideoAdContract.UpsView() {
            @Override
            public void setPresenter(IVideoAdContract.UpsPresenter presenter) {
                bindPresenter(presenter);
            }

            @Override
            public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> result) throws IOException {
                recordStepCost("ups_load_after");
                if (SLog.isEnable()) {
                    SLog.i(TAG, " current thread id: " + Thread.currentThread().getId());
                }
                // The caller is notified first. The result is then cached under the playback info
                // of this request if absent, so the next load for that key is served by
                // tryChannelCache.
                upsView.onUpsOk(result);
                if (!CarouseUpsCacheImpl.getInstance().containKey(requestInfo)) {
                    CarouseUpsCacheImpl.getInstance().putChannelCache(requestInfo, result.videoData);
                }
                // recordStepCost returns the shared timing map, so the report gets every step
                // recorded so far on this instance, including earlier loads.
                OttUtManager.getInstance().reportUpsLoadTime(recordStepCost("ups_callback"));
                // For preloads the psid is registered as a play scene at level 1, and a non-empty
                // psid is also marked with video_pre_condition 1.
                if (upsView.isPreload()) {
                    //预加载记录psid
                    if (result != null && result.videoData != null && result.videoData.getVideoMeta() != null) {
                        UpsResponse response = result.videoData.getVideoMeta().getUpsResponse();
                        if (response.getDataStatus() != null) {
                            String psid = response.getDataStatus().getPsid();
                            if (!TextUtils.isEmpty(psid)) {
                                VpmLogManager.getInstance().addPlayScene(psid);
                                VpmLogManager.getInstance().updatePreloadPlaySceneValue(psid, "video_pre_condition", "1");
                            }
                            VpmLogManager.getInstance().addPlayScene(psid);
                            VpmLogManager.getInstance().setPlaySceneLevel(psid, 1);
                        }
                    }
                }
            }

            @Override
            public void onUpsFail(Throwable error) {
                // Failures are forwarded unchanged; only successes are timed and cached.
                upsView.onUpsFail(error);
            }

            @Override
            public boolean isNeedUpdate() {
                return upsView.isNeedUpdate();
            }

            @Override
            public boolean isPreload() {
                return upsView.isPreload();
            }

            public void bindPresenter(IVideoAdContract.UpsPresenter presenter) {
                upsView.setPresenter(presenter);
            }
        });
    }

    /**
     * Sets HDR flags only when the config supports HDR. 1080p50 needs its own config switch, and
     * the 4K flags need the 4K switch, with 4K50 nested under it. Fields are only ever set to 1
     * here, never cleared.
     */
    private void applyHdrParams(UpsParams upsParams) {
        boolean hdrSupport = CloudPlayerConfig.getInstance().isSupportHdr();
        if (hdrSupport) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " support hdr ");
            }
            upsParams.hdr = 1;
            if (CloudPlayerConfig.getInstance().isSupport1080p50Fps()) {
                upsParams.hdr1080p50 = 1;
            }
            boolean show4K = CloudPlayerConfig.getInstance().isNeed4K();
            if (show4K) {
                upsParams.hdr4k = 1;
                if (CloudPlayerConfig.getInstance().isSupport4k50Fps()) {
                    upsParams.hdr4k50 = 1;
                }
            }
        }
    }

    /**
     * Answers from the carousel cache keyed by the stored playbackInfo, with source type 2, which
     * onUpsOk2 treats as not from memory. An IOException from onUpsOk is printed and counts as a
     * miss, so loadVideoUrl then goes on to send a request.
     */
    private boolean tryChannelCache(IVideoAdContract.UpsView upsView) {
        if (CarouseUpsCacheImpl.getInstance().containKey(playbackInfo) && upsView != null) {
            try {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " cache the preload ups data vid: " + playbackInfo.getFiledId() + " channel id: " + playbackInfo.getChannelId());
                }
                upsView.onUpsOk(new IVideoData.VideoResult<YoukuVideoInfo>(
                        CarouseUpsCacheImpl.getInstance().getCacheData(playbackInfo), 2));
                return true;
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Applies only to a stored info with a positive channel id. Playlists that skip ads set needAd
     * to 0. When vod-to-live is on, the request carries the channel id, the local point (the
     * position, with -1 mapped to 0) and vodToLive 1. In debug, system properties can replace the
     * channel id and vid, and a non-numeric channel property throws out of loadVideoUrl.
     */
    private void applyChannelParams(UpsParams upsParams) {
        if (playbackInfo != null && playbackInfo.getChannelId() > 0) {
            boolean need = CloudPlayerConfig.getInstance().isVodToLive();
            if (SLog.isEnable()) {
                SLog.i(TAG, " need vod to live: " + need);
            }
            if (OTTPlayer.getInstance().isDebug()) {
                need = DebugConfig.getDebugBoolean("debug.channel.vod_live", need);
            }
            if (PlaylistManager.shouldSkipAd(playbackInfo)) {
                upsParams.needAd = 0;
            }
            if (need) {
                long channelId = playbackInfo.getChannelId();
                if (OTTPlayer.getInstance().isDebug()) {
                    String channelProp = SystemProUtils.getSystemProperties("debug.ottsdk.channel_id", String.valueOf(channelId));
                    channelId = Long.parseLong(channelProp);
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " debug channel id: " + channelId);
                    }
                }
                String realVid = upsParams.vid;
                if (OTTPlayer.getInstance().isDebug()) {
                    realVid = SystemProUtils.getSystemProperties("debug.ottsdk.vid", realVid);
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " debug real vid: " + realVid);
                    }
                }
                OttUtManager.getInstance().reportVodLive(channelId, realVid);
                int position = playbackInfo.getPosition();
                position = position != -1 ? position : 0;
                upsParams.localPoint = String.valueOf(position);
                upsParams.vodToLive = 1;
                upsParams.vid = realVid;
                upsParams.channelId = String.valueOf(channelId);
                if (SLog.isEnable()) {
                    SLog.i(TAG, " vod to live channel id: " + channelId + " position: " + playbackInfo.getPosition() + " real vid: " + realVid);
                }
            }
        }
    }

    /**
     * Base time in uptime milliseconds for recordStepCost. It is set by loadUrl, by loadVideoUrl
     * and by every recordStepCost call.
     */
    private long lastTimestamp = 0;
    /**
     * Maps each step name to its elapsed ms as text. It is kept across loads, so a key holds its
     * last value until that step is recorded again.
     */
    private HashMap<String, String> timingCache = new HashMap<>();

    /**
     * Stores the time since the previous mark under the key and moves the mark, so marks at 1000
     * and 1250 record "250".
     */
    private HashMap<String, String> recordStepCost(String key) {
        long offset = SystemClock.uptimeMillis() - lastTimestamp;
        if (SLog.isEnable()) {
            SLog.i(TAG, key + " cost time: " + offset);
        }
        timingCache.put(key, String.valueOf(offset));
        lastTimestamp = SystemClock.uptimeMillis();
        return timingCache;
    }

    /**
     * Builds the ad request parameter set: a de section with the site type for play types 7, 8 and
     * 10 plus system info, then site, pid, ccode, p, device, display and app fields. Any other
     * play type gets no siteTypes and no p. Any exception, including a null app info when reading
     * the app version, gives null.
     */
    private YkAdTopParams buildAdTopParams(int playType) {
        try {
            YkAdTopParams.ParamsBuilder deBuilder = new YkAdTopParams.ParamsBuilder();
            if (playType == 7) {
                deBuilder.put("siteTypes", "PROGRAM_PRE");
            } else if (playType == 8) {
                deBuilder.put("siteTypes", "PROGRAM_MID");
            } else if (playType == 10) {
                deBuilder.put("siteTypes", "PROGRAM_PAUSE");
            }
            deBuilder.put("systemInfo", OttSystemConfig.getSystemInfoObject(OTTPlayer.getInstance().getSToken(), null));

            YkAdTopParams.ParamsBuilder paramsBuilder = new YkAdTopParams.ParamsBuilder();
            paramsBuilder.put("de", deBuilder);
            paramsBuilder.put("site", "1")
                    .put("pid", OTTPlayer.getInstance().getPid())
                    .put("ccode", OTTPlayer.getInstance().getCcode());
            if (playType == 7) {
                paramsBuilder.put("p", 7);
            } else if (playType == 8) {
                paramsBuilder.put("p", 8);
            } else if (playType == 10) {
                paramsBuilder.put("p", 10);
            }
            paramsBuilder.put("pver", AliPlayerFactory.getVersion())
                    .put("sid", OttUtManager.generateSessionId())
                    .put("wintype", "mdevice")
                    .put("fu", DeviceIdentity.fullScreen ? 1 : 0)
                    .put("os", OTTPlayer.getInstance().getOsName())
                    .put("guid", DeviceIdentity.getGuid())
                    .put("net", DeviceIdentity.getNetType());
            paramsBuilder.put("bd", DeviceIdentity.getBrand()).put("bt", "tv")
                    .put("mac", DeviceIdentity.getMac())
                    .put("mdl", DeviceIdentity.getModel())
                    .put("dvw", DeviceIdentity.getDisplayWidth())
                    .put("dvh", DeviceIdentity.getDisplayHeight())
                    .put("dprm", DeviceIdentity.getDprm())
                    .put("osv", com.zalmefen.ad.device.AdStringUtils.encode(Build.VERSION.RELEASE))
                    .put("im", "")
                    .put("aid", DeviceIdentity.getAid())
                    .put("isvert", 0) // 窗口是否竖屏
                    .put("utdid", DeviceIdentity.getUtdid())
                    .put("box", OttSystemConfig.checkPlatformType()) // 是否是第三方OTT盒子
                    .put("uuid", OttSystemConfig.getUUID()) // 第三方OTT盒子uuid
                    .put("lid", "");// 第三方OTT盒子lid

            // dq uses the stored info's definition, or the saved default when no info is stored.
            paramsBuilder.put("aw", "a").put("dq", YoukuDefinition.getYoukuDefinition(playbackInfo != null ? playbackInfo.getDefinition() : getDefaultDefinition()))
                    .put("vr", 0).put("rst", "m3u8").put("td", 0);
            paramsBuilder.put("vs", "1.0").put("avs", OTTPlayer.getInstance().getAppInfo().appVersion).put("pn", OTTPlayer.getInstance().getAppInfo().productName);
            return paramsBuilder.toParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The definition saved by the business callback, or 2 when no callback is registered.
     */
    public static int getDefaultDefinition() {
        return OTTPlayer.getInstance().getBizCallback() != null ?
                OTTPlayer.getInstance().getBizCallback().getSavedDefinition() : 2;
    }

    /**
     * Turns on DNS host debugging, registers DNS overrides for several test hosts and for the
     * given host, then replaces the shared HTTP client with one that uses the debug-aware
     * resolver, a logging interceptor, the retry interceptor and the project's SSL socket factory.
     * A failure while building is logged.
     */
    private void resetHttpClient(String customHost) {
        OTTPlayer.getInstance().dnsHostDebug = true;
        DebugUtils.setDebugEnabled(true);
        HttpDnsResolver.putOverride("api-staging1.example", "203.0.113.10");
        HttpDnsResolver.putOverride("api-staging2.example", "203.0.113.10");
        HttpDnsResolver.putOverride("api-test1.example", "203.0.113.10");
        HttpDnsResolver.putOverride("media-stage1.example", "203.0.113.10");
        HttpDnsResolver.putOverride("api-test2.example", "203.0.113.10");
        HttpDnsResolver.putOverride("media-stage2.example", "203.0.113.10");
        HttpDnsResolver.putOverride(customHost, "203.0.113.20");
        try {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();

            okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
            clientBuilder.sslSocketFactory(HttpSslFactory.getSocketFactory());
            clientBuilder.addInterceptor(logger);
            clientBuilder.addInterceptor(new RetryInterceptor());
            clientBuilder.dns(new HttpDnsResolver(OTTPlayer.getInstance().getAppContext(), true));
            HttpRequestManager.clearDefaultClient();
            HttpRequestManager.setDefaultClient(clientBuilder.build());
            if (SLog.isEnable()) {
                SLog.d(TAG, "resetHttpClient");
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "resetHttpClient error ", e);
            }
        }
    }

    /**
     * Reads the whole debug config file as the UPS URL. Returns null when the file is missing or
     * reading fails, and closes the stream whenever it was opened.
     */
    private String readDebugUpsUrl() {
        String upsUrl = null;
        File file = new File("/sdcard/ottsdk_debug.cfg");
        FileInputStream fio = null;
        try {
            if (file.exists()) {
                fio = new FileInputStream(file);
            } else {
                SLog.e(TAG, "debug cfg file not exist");
            }
            if (fio != null) {
                upsUrl = StreamUtil.readToString(fio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fio != null) {
                try {
                    fio.close();
                } catch (Exception e) {
                }
            }
        }
        return upsUrl;
    }
}
