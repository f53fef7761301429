/*
 * Turns a playback request into a TaotvVideoInfo and reports it through a LoadUrlCallback. loadUrl
 * cancels any pending request, then starts a WorkAsyncTask2 that builds the request parameters
 * (video id plus a system-info JSON string) and fetches an MTopTaoTvInfo, through TopDao in
 * third-party mode or MediaMTopDao otherwise. When the task posts, an invalid response is mapped
 * to an error code and sent to onLoadUrlFail. A valid one is converted into a video info whose
 * "default" language entry holds one URL per definition allowed by CloudPlayerConfig, gets ad
 * pause parameters and an auth_key-derived psid, and is passed to onLoadUrlSuccess. The mMTopTask
 * field is the only request state, so each instance tracks one task at a time.
 */
package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.MediaMTopDao;
import com.yunos.tv.player.data.MediaMTopParams;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.TaotvVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.ad.UrlLoader;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.MtopConstants;
import com.yunos.tv.player.top.AdPlayTypeUtil;
import com.yunos.tv.player.top.TopDao;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.HashMap;
import java.util.Map;

public class TaotvUrlProvider implements UrlLoader {

    protected Context context;

    public TaotvUrlProvider(Context context) {
        this.context = context;
    }

    @Override
    public void loadUrl(PlaybackInfo playbackInfo, LoadUrlCallback callback) {
        // Returns at once; the callback is invoked later, from the task's onPost path, with either
        // success or failure.
        requestMTopInfo(playbackInfo, callback);
    }

    @Override
    public void loadVideo(PlaybackInfo playbackInfo, OttVideoInfo videoInfo) {
        // Only stores the ad parameters derived from playbackInfo in the static
        // DeviceIdentity.adParams; videoInfo is not read.
        DeviceIdentity.adParams = AdPlayTypeUtil.getAdParams(playbackInfo);
    }
    /**
     * The task started by the latest requestMTopInfo call, replaced on every request and set to
     * null only by cancelRequest.
     */
    protected WorkAsyncTask2 mMTopTask;
    /**
     * 取消mtop请求
     */
    public final void cancelRequest() {
        // Cancels only a task that is neither already cancelled nor finished; in any other case
        // the reference is kept until the next request overwrites it.
        if (mMTopTask != null
                && !mMTopTask.isCancelled()
                && mMTopTask.getStatus() != AsyncTask.Status.FINISHED) {
            mMTopTask.cancel(true);
            mMTopTask = null;
        }
    }

    /**
     * 获取mtop信息
     */
    private void requestMTopInfo(final PlaybackInfo playbackInfo, final LoadUrlCallback callback) {
        // The previous task is cancelled before a new one replaces it in mMTopTask.
        cancelRequest();

        // Only logs: the task is still built with the null context, and onResult later passes the
        // same context to NetworkMonitor.
        if (context == null && SLog.isEnable()) {
            SLog.w("TaotvUrlProvider", "getMTopInfo context is null");
        }

        // Captured as finals so the anonymous task can read them when it builds the request.
        final String filedId = playbackInfo.getFiledId();
        final String token = playbackInfo.getToken();
        mMTopTask = new WorkAsyncTask2(context) {

            @Override
            public Object doProgress() throws Exception {
                // The object returned here is what onPost casts back to MTopTaoTvInfo.
                return fetchMTopInfo();
            }

            @Override
            public void onError(Exception e) {
                // Records a failed URL receive for VPM; the LoadUrlCallback is not called on this
                // path.
                VpmLogManager.getInstance().onVideoUrlReceive(false);
                super.onError(e);
            }

            @Override
            public void onPost(boolean result, Object data)
                    throws Exception {
                // The cast holds because fetchMTopInfo is the only producer of data; a null result
                // falls through to the invalid-data branch in onResult.
                MTopTaoTvInfo mtopInfo = (MTopTaoTvInfo) data;
                onResult(result, mtopInfo);
            }

            public MTopTaoTvInfo fetchMTopInfo() throws Exception {
                MediaMTopParams mtopParam = fetchParams(filedId, token);

                VpmLogManager.getInstance().onVideoUrlRequest(false);
                // Third-party mode sends only the video id and token through TopDao; otherwise the
                // full parameter object is sent as a GET through MediaMTopDao.
                if (OTTPlayer.getInstance().thirdParty) {
                    return TopDao.getTaoTvTopInfo(MediaType.FROM_TAOTV, mtopParam.mVideoId, mtopParam.mToken, MTopTaoTvInfo.class);
                }
                return MediaMTopDao.getMTopInfo(
                        MediaType.FROM_TAOTV, HttpConstant.HttpMethod.GET, mtopParam,
                        MTopTaoTvInfo.class);
            }

            public void onResult(boolean result, MTopTaoTvInfo info) throws Exception {
                VpmLogManager.getInstance().onVideoUrlReceive(false);
                // Superclass post handling runs before validation, so it also runs for responses
                // that end in onLoadUrlFail.
                super.onPost(result, info);
                // Three cases count as invalid: no response object, a response carrying error
                // info, or a response whose data is empty.
                if (info == null
                        || info.getErrorInfo() != null
                        || info.isDataEmpty()) {
                    // invalid data
                    int errCode;
                    String errMsg;
                    // Connectivity is checked first, so while offline NETWORK_UNAVAILABLE is
                    // reported even if the server returned its own error info.
                    if (!NetworkMonitor.isNetworkAvailable(TaotvUrlProvider.this.context)) {
                        // network unavailable
                        errCode = ErrorCodes.NETWORK_UNAVAILABLE.getCode();
                        errMsg = ErrorCodes.NETWORK_UNAVAILABLE.getMessage();
                    } else if (info != null && info.getErrorInfo() != null) {
                        errCode = info.getErrorInfo().getCode();
                        errMsg = info.getErrorInfo().getErrorMsg();
                    } else {
                        // mtop server error
                        errCode = ErrorCodes.MTOP_SEVER_ERROR.getCode();
                        errMsg = ErrorCodes.MTOP_SEVER_ERROR.getMessage();
                    }
                    // Returning here keeps handleTaoTvInfo from ever receiving invalid data.
                    callback.onLoadUrlFail(errCode, errMsg);
                    return;
                }

                // success handle
                handleTaoTvInfo(info, playbackInfo, callback);
            }
        };
        mMTopTask.execute();
    }

    /**
     * Builds a body like {"videoId": id, "systemInfo": "<system info JSON as a string>"}; the
     * system info is nested as a string, not an object. The id and token are also copied onto the
     * params because the TopDao path reads them directly.
     */
    private MediaMTopParams fetchParams(String filedId, String token) throws Exception {
        //保存videoid和token信息
        JSONObject data = new JSONObject();
        data.put("videoId", filedId);
        data.put("systemInfo", OttSystemConfig.getSystemInfoObject(token, null).toString());

        String url = MtopConstants.getMtopUrl();
        String api = MtopConstants.playUrlApi;
        String dataStr = data.toString();
        MediaMTopParams mtopParam = createParams(url, api, dataStr,
                OTTPlayer.getInstance().getUpsDomain(), OTTPlayer.getInstance().getPreUpsDomain());
        mtopParam.mVideoId = filedId;
        mtopParam.mToken = token;
        return mtopParam;
    }

    /**
     * The MTop host comes in as hostName and both UPS domains as httpDns and httpsDns. The
     * remaining values come from MtopConstants, and the final argument is always null.
     */
    private MediaMTopParams createParams(String hostName, String api, String data,
                                         String httpDns, String httpsDns) {
        return new MediaMTopParams(
                hostName,
                MtopConstants.apiVersion,
                api,
                httpDns,
                httpsDns,
                data,
                MtopConstants.clientTag,
                MtopConstants.imei,
                MtopConstants.imsi,
                null);
    }

    /**
     * toVideoInfo always returns an object, so success is reported even when playbackInfo is null;
     * in that case only the ad params and psid steps are skipped.
     */
    private void handleTaoTvInfo(MTopTaoTvInfo info,
                                               PlaybackInfo playbackInfo,
                                               LoadUrlCallback callback) {
        TaotvVideoInfo videoInfo = toVideoInfo(info);

        if (playbackInfo != null && videoInfo != null) {
            JSONObject adParams = null;
            if (playbackInfo != null) {
                adParams = AdPlayTypeUtil.getAdParams(playbackInfo);
            }
            if (adParams != null) {
                videoInfo.setPauseParams(adParams.toString());
            }
            // Runs before the definition lookup below, so any definition change it makes applies
            // to the URL searched for auth_key.
            videoInfo.updateDefinitionIfNeed(playbackInfo);

            // get psid from url
            int defIndex = playbackInfo.getDefinition();
            Definition definition = videoInfo.getDefinition(playbackInfo.getLanguage(), defIndex);
            if (definition != null) {
                String keyName ="auth_key=";
                String keyIndicator= " ";
                boolean removeIndicator = true;
                // The auth_key value in the URL of the chosen language and definition becomes the
                // psid; if it is absent or empty, psid is left unchanged.
                String key = SceneUtil.findParam(definition.getUrl(), keyName, keyIndicator, removeIndicator);
                if (!TextUtils.isEmpty(key)) {
                    videoInfo.setPsid(key);
                }
            }
        }
        callback.onLoadUrlSuccess(videoInfo);
    }


    /**
     * 将mtop返回的播放地址转换成videoinfo
     */
    public static TaotvVideoInfo toVideoInfo(final MTopTaoTvInfo mtopInfo) {
        // mtopInfo must be non-null because getDataResult is called on it directly; with no data
        // result, only the extra field is filled.
        TaotvVideoInfo videoInfo = new TaotvVideoInfo();
        if (mtopInfo.getDataResult() != null) {
            MTopTaoTvInfo.TaoTvInfo taoTvInfo = mtopInfo.getDataResult();
            String programId = taoTvInfo.programId;
            if (SLog.isEnable()) {
                SLog.d("TaotvUrlProvider", "onVideoInfoReady programId=" + programId);
            }
            videoInfo.setProgramId(taoTvInfo.programId);
            videoInfo.setUserId(taoTvInfo.ytid);
            // The user counts as VIP when the token is valid or a ytid is present, even if the
            // token is invalid.
            videoInfo.setVip(taoTvInfo.tokenValid
                    || !TextUtils.isEmpty(videoInfo.getUserId()));
            VpmLogManager.getInstance().setVip(videoInfo.isVip());
            videoInfo.setFree(taoTvInfo.free);
            videoInfo.setPreview(mtopInfo.isTrial());
            // The server sends milliseconds; for example, a duration of 90000 becomes a preview
            // time of 90 seconds.
            videoInfo.setPreviewTime(taoTvInfo.duration / 1000);// mtop返回的是毫秒，转换为秒
            videoInfo.setHeadTime(taoTvInfo.startTime);
            videoInfo.setTailTime(taoTvInfo.endTime);
            VpmLogManager.getInstance().setVideoTrail(
                    videoInfo.getTailTime());
            videoInfo.setUrlMap(buildUrlMap(mtopInfo));
            videoInfo.setDrmToken(taoTvInfo.drmToken);
            videoInfo.setTokenValid(taoTvInfo.tokenValid);
            videoInfo.setLive(taoTvInfo.live);
            videoInfo.setOrderStatus(taoTvInfo.orderStatus);
        }
        videoInfo.setExtra(mtopInfo);
        return videoInfo;
    }

    private static boolean shouldUse4K() {
        return CloudPlayerConfig.getInstance().isNeed4K();
    }

    /**
     * Returns an empty map only when mtopInfo is null; otherwise the map always holds a single
     * "default" LanguageInfo, which may contain no definitions.
     */
    private static Map<String, LanguageInfo> buildUrlMap(final MTopTaoTvInfo mtopInfo) {
        Map<String, LanguageInfo> definitionMap = new HashMap<String, LanguageInfo>();
        if (mtopInfo != null) {
            MTopTaoTvInfo.SourceInfo souceInfo = mtopInfo.getSouceInfo();

            // Stays empty when there is no data result, so each definition then gets an empty DRM
            // key.
            String drmToken = "";
            if (mtopInfo.getDataResult() != null) {
                MTopTaoTvInfo.TaoTvInfo taoTvInfo = mtopInfo.getDataResult();
                drmToken = taoTvInfo.drmToken;
            }
            LanguageInfo definitions = new LanguageInfo();
            // Render mode defaults to 1: vrSubType "vr" gives 1 and "vrc" gives 2, ignoring case.
            // Any other value, missing VR info, or unparseable JSON keeps 1.
            int vrMode = 1;
            try {
                String vrExtInfo = mtopInfo.getVrExtInfo();
                if (!TextUtils.isEmpty(vrExtInfo)) {
                    String vrSubType = JSON.parseObject(vrExtInfo).getString("vrSubType");
                    if (SLog.isEnable()) {
                        SLog.d("TaotvUrlProvider", "getCubicRenderMode: vrSubType=" + vrSubType);
                    }
                    if (!TextUtils.isEmpty(vrSubType)) {
                        if (vrSubType.equalsIgnoreCase("vr")) {
                            vrMode = 1;
                        } else if (vrSubType.equalsIgnoreCase("vrc")) {
                            vrMode = 2;
                        }
                    }
                }

            } catch (Exception e1) {
                if (SLog.isEnable()) {
                    SLog.d("TaotvUrlProvider", "getCubicRenderMode: no json");
                }
            }
            if (souceInfo != null) {
                CloudPlayerConfig playerConfig = CloudPlayerConfig.getInstance();
                // Definitions 0 to 4 are added in ascending order, each only if its URL is
                // non-empty and the configured maximum is at least its index. For example, a
                // maximum of 2 keeps only 320, 480 and 720, and a negative maximum keeps none.
                int maxSupportDefinition = playerConfig.getMaxSupportDef();
                if (!TextUtils.isEmpty(souceInfo.v320)
                        && maxSupportDefinition >= 0) {
                    DefinitionDetail df = new DefinitionDetail();
                    df.setDefinition(0);
                    df.setUrl(souceInfo.v320);
                    df.setDrmKey(drmToken);
                    df.setVrMode(vrMode);
                    definitions.definitions.add(df);
                }

                if (!TextUtils.isEmpty(souceInfo.v480)
                        && maxSupportDefinition >= 1) {
                    DefinitionDetail df = new DefinitionDetail();
                    df.setDefinition(1);
                    df.setUrl(souceInfo.v480);
                    df.setDrmKey(drmToken);
                    df.setVrMode(vrMode);
                    definitions.definitions.add(df);
                }

                if (!TextUtils.isEmpty(souceInfo.v720)
                        && maxSupportDefinition >= 2) {
                    DefinitionDetail df = new DefinitionDetail();
                    df.setDefinition(2);
                    df.setUrl(souceInfo.v720);
                    df.setDrmKey(drmToken);
                    df.setVrMode(vrMode);
                    definitions.definitions.add(df);
                }

                if (!TextUtils.isEmpty(souceInfo.v1080)
                        && maxSupportDefinition >= 3) {
                    DefinitionDetail df = new DefinitionDetail();
                    df.setDefinition(3);
                    df.setUrl(souceInfo.v1080);
                    df.setDrmKey(drmToken);
                    df.setVrMode(vrMode);
                    definitions.definitions.add(df);
                }
                // 4K also needs the 4K config flag, in addition to the maximum-definition check.
                if (!TextUtils.isEmpty(souceInfo.v4k)
                        && shouldUse4K()
                        && maxSupportDefinition >= 4) {
                    DefinitionDetail df = new DefinitionDetail();
                    df.setDefinition(4);
                    df.setUrl(souceInfo.v4k);
                    df.setDrmKey(drmToken);
                    df.setVrMode(vrMode);
                    definitions.definitions.add(df);
                }
            }
            // add hls
            MTopTaoTvInfo.TaoTvInfo data = mtopInfo.getDataResult();
            if (data != null && !TextUtils.isEmpty(data.hlsContentUrl)) {
                // check support auto hls
                if (CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                    DefinitionDetail df = new DefinitionDetail();
                    df.setUrl(data.hlsContentUrl);
                    df.setDefinition(5);
                    df.setDrmKey(drmToken);
                    df.setVrMode(vrMode);
                    definitions.definitions.add(df);
                }
            }
            definitionMap.put("default", definitions);
        }
        return definitionMap;
    }

}
