/*
 * Preloads video playback data ahead of playback: video info from MediaPreloadProxy.preloadUps,
 * then ad info and m3u8/TS segment caching built from it. A request goes from preloadVideoData
 * through an optional login check and token lookup into the seven-argument
 * preloadVideoDataByHuazhi, which asks for video info and handles it in a listener. When no show
 * id is given and 4K is not requested, the listener starts ad preloading right away and hands over
 * a runnable for segment caching. Otherwise it stores upsOkTask and waits until setPreloadPlayInfo
 * has also marked the program ready; checkPreloadPlay joins the isUpsOk and isProgramOk flags.
 * Tokens are static and shared by every instance, and stop() resets the per-session flags.
 */
package com.calbetra.shuttle.data.presenter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbetra.shuttle.data.ShuttleInfo;
import com.calbetra.shuttle.data.ShuttlePreferenceUtils;
import com.yunos.tv.app.tools.LoginCallback;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.EnhanceVideoType;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.definition.HuazhiConstants;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.playvideo.rate.VideoRateUtils;

import java.util.Arrays;
import java.util.List;

public class VidDataImpl implements VidPresenter {
    private final static String TAG = "VidDataImpl";
    /**
     * Static, so every instance reads and writes the same tokens: updateToken on one instance
     * changes what all others send, and stop() or a failed login check on any instance clears them
     * for all.
     */
    private static String mPtoken = "";
    private static String mStoken = "";

    private Context mAppContext;
    private IAdParamsListener mParamsListener;
    /**
     * Reported by isAdNeedPreload(), changed by setAdNeedPreload(), and reset to false by stop().
     */
    private boolean isAdNeedPreload = false;
    /**
     * Starts true and is reset to true by stop(); while false, preloadVideoData returns before
     * doing any work.
     */
    private boolean isVideoNeedPreload = true;
    boolean isAdInfoPreloading = false;
    /**
     * Passed as the update flag on each preloadUps call.
     */
    private boolean isNeedUpdateM3u8 = true;
    private ProgramRBO mProgramRBO;
    /**
     * Default false, so preloadM3u8AndTsToCache and preloadM3u8AndTsToCacheChannel return null
     * until setM3u8AndTsToCache(true); it is also sent to the ad preload as "preload_m3u8".
     */
    private boolean isM3u8AndTsNeedToCache = false;
    /**
     * Sent to the ad preload as "fullScreenType" and passed to VideoManager.buildPlayBundle when
     * no ad params listener is set.
     */
    private boolean isFullScreentType = false;
    /**
     * When true, the segment preload runnable resumes at the saved lastplayPosition instead of
     * capping it at the video's head time.
     */
    private boolean bFromShuttle = false;
    private static int RETRY_INIT_PLAYER_INTERVAL = 5 * 1000;
    private Handler mTryAgainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by setPreloadPlayInfo. The deferred task reads mDetailVid and clears both ids, and
     * segment and ad preloading read mDetailProgramRBO for format and small-window checks.
     */
    private String mDetailShowId;
    private String mDetailVid;
    private ProgramRBO mDetailProgramRBO;
    /**
     * Together with isProgramOk and upsOkTask, this forms a join of two events: video info
     * arriving in the deferred branch sets isUpsOk, and setPreloadPlayInfo sets isProgramOk.
     * Whichever call comes second runs the task through checkPreloadPlay.
     */
    private boolean isUpsOk = false;
    private boolean isProgramOk = false;
    private Runnable upsOkTask;
    /**
     * Only the value "1" has an effect: it sends video info down the deferred branch and forces
     * the definition chosen by VideoRateUtils.chooseIndexAssigned.
     */
    private String play4K;

    public VidDataImpl(Application application) {
        mAppContext = application;
    }

    public VidDataImpl(Context mContext) {
        mAppContext = mContext;
    }

    /**
     * Read when the segment preload runnable runs, not when it is built, so a change made in
     * between still affects the resume position.
     */
    public void setFromShuttle(boolean bFromShuttle) {
        this.bFromShuttle = bFromShuttle;
    }

    public boolean isbFromShuttle() {
        return bFromShuttle;
    }

    /**
     * 预加载视频流
     */
    @Override
    public void preloadVideoData(final ProgramRBO mProgram, String vid, boolean checkLogin) {
        // An empty show id keeps the request keyed by the video id, unless that id contains
        // non-digits.
        this.preloadVideoData(mProgram, vid, "", checkLogin);
    }

    /**
     * 预加载视频流
     */
    @Override
    public void preloadVideoData(final ProgramRBO program, final String fileId, String show, boolean checkLogin) {
        SLog.e(TAG, "preloadVideoData() called with: videoId = [" + fileId + "], checkLogin = [" + checkLogin + "]");
        // The flag is checked before the network, so a disabled preload never touches the network
        // or the login state.
        if (!isVideoNeedPreload()) {
            SLog.d(TAG, "preloadVideoData isVideoNeedPreload false");
            return;
        }
        final String showId = show;
        if (!isNetworkAvailable()) {
            SLog.d(TAG, "preloadVideoData network not available");
            return;
        }

        // When checkLogin is false this stays false, so the request skips the login path and goes
        // out with whatever tokens are already cached, even non-empty ones.
        boolean isYoukuLogin = false;
        if (checkLogin) {
            isYoukuLogin = LoginManager.instance().checkYoukuLogin();
            // Clearing both tokens here means a logged-out user's request carries empty tokens
            // instead of tokens left over from an earlier session.
            if (!isYoukuLogin) {
                mPtoken = "";
                mStoken = "";
            }
        }

        if (isYoukuLogin) {
            preloadVideoDataByToken(program, fileId, showId);
            SLog.e(TAG, "preloadVideoData login videoId : " + fileId);
        } else {
            // 免费或未登录
            SLog.e(TAG, "preloadVideoData: free or not login");
            preloadVideoDataByHuazhi(program, fileId, showId, mPtoken, mStoken);
        }

    }

    /**
     * Uses the cached tokens only when both are non-empty; otherwise it fetches new ones
     * asynchronously and continues from the callback. Exceptions thrown while starting the request
     * are caught and printed.
     */
    void preloadVideoDataByToken(final ProgramRBO program, final String fileId, final String showId) {
        SLog.e(TAG, "preloadVideoDataByToken videoId : " + fileId);
        try {
            if (!TextUtils.isEmpty(mPtoken) && !TextUtils.isEmpty(mStoken)) {
                preloadVideoDataByHuazhi(program, fileId, showId, mPtoken, mStoken);
            } else {
                LoginManager.instance().getYoukuPStoken(new LoginCallback() {

                    public void onSuccess(String extInfo) {

                    }

                    @Override
                    public void onSuccessPStoken(String pStoken, String sToken) {
                        SLog.d(TAG, "preloadVideoDataByToken onSuccess");
                        preloadVideoDataByHuazhi(program, fileId, showId, pStoken, sToken);
                    }

                    public void onSuccessMango(String tokenValue, String tokenType) {

                    }

                    @Override
                    public void onFail(int errorCode) {
                        SLog.e(TAG, "preloadVideoDataByToken onFail: code : " + errorCode);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAdNeedPreload() {
        return isAdNeedPreload;
    }

    @Override
    public boolean isVideoNeedPreload() {
        return isVideoNeedPreload;
    }

    @Override
    public void setVideoNeedPreload(boolean vidNeedPreload) {
        this.isVideoNeedPreload = vidNeedPreload;
    }

    @Override
    public void setAdNeedPreload(boolean adNeedPreload) {
        this.isAdNeedPreload = adNeedPreload;
    }

    public void start() {

    }

    public void resume() {
    }

    public void pause() {

    }

    /**
     * Restores the fields to their initial state so the next session starts fresh. Because the
     * tokens are static, this also clears them for every other instance, and the next logged-in
     * preload has to fetch them again.
     */
    @Override
    public void stop() {
        mPtoken = "";
        mStoken = "";
        isAdInfoPreloading = false;
        mParamsListener = null;
        isAdNeedPreload = false;
        isVideoNeedPreload = true;
    }

    @Override
    public void destroy() {
        mAppContext = null;

    }

    /**
     * 预加载视频流
     *
     * @param program
     * @param videoId
     * @param ptoken
     * @param stoken
     */
    protected void preloadVideoDataByHuazhi(ProgramRBO program, String videoId, String ptoken, String stoken) {
        // Each overload fills in the missing arguments, an empty show id and/or zero retry counts,
        // and forwards to the seven-argument version.
        preloadVideoDataByHuazhi(program, videoId, "", ptoken, stoken, 0, 0);
    }

    protected void preloadVideoDataByHuazhi(ProgramRBO program, String videoId, String showId, String ptoken, String stoken) {
        preloadVideoDataByHuazhi(program, videoId, showId, ptoken, stoken, 0, 0);
    }

    protected void preloadVideoDataByHuazhi(ProgramRBO program, String videoId, String ptoken, String stoken, int retryCount, int upsRetryCount) {
        preloadVideoDataByHuazhi(program, videoId, "", ptoken, stoken, retryCount, upsRetryCount);
    }

    /**
     * Copies each definition's URL for the given language into program.videoUrls, using the
     * definition number as the array index. For example, a definition with value 3 writes
     * videoUrls[3]. Entries for definitions the video info does not list keep their previous
     * contents, which the callers clear to "" first. Returns without writing when the program, its
     * URL array or the info is null.
     */
    private void fillDefinitionUrl(ProgramRBO mProgram, OttVideoInfo ottvideoInfo, String language) {
        if (mProgram == null || mProgram.videoUrls == null || ottvideoInfo == null) {
            return;
        }
        List<Definition> definitions = ottvideoInfo.getDefinitions(language);
        if (definitions != null) {
            SLog.d(TAG, "fillDefinitionUrl size=" + definitions.size() + " langCode=" + language);
            for (int i = 0; i < definitions.size(); i++) {
                int def = definitions.get(i).definition;
                // The definition value must be a valid index into videoUrls. An out-of-range value
                // throws, and the callers' catch blocks then end their whole preload.
                mProgram.videoUrls[def] = definitions.get(i).getUrl();
                if (BusinessConfig.DEBUG)
                    SLog.d(TAG, "fillDefinitionUrl def=" + def + " url=" + definitions.get(i).getUrl());
                else
                    SLog.d(TAG, "fillDefinitionUrl def=" + def + " url=" + definitions.get(i).getUrl());
            }
        }
    }

    protected void preloadVideoDataByHuazhi(final ProgramRBO program, final String videoId, final String showId, String ptoken, String stoken, final int retryCount, final int upsRetryCount) {
        try {
            if (BusinessConfig.DEBUG) {
                SLog.d(TAG, "<==========debugStackTrace========>  preloadVideoDataByHuazhi " +
                        "path : " +
                        SLog.getStackTraceString(new Exception()));
            }

            // Caches the tokens in the static fields first, even when the condition below turns
            // out false and nothing is requested.
            updateToken(ptoken, stoken);
            final String vid = videoId == null ? "" : videoId;
            // Falls back to 7 when there is no program, but condition below also requires a
            // non-null program, so a null program never reaches preloadUps.
            final int showFrom = program != null ? program.getShow_from() : 7;
            // True when the video id contains any non-digit character or a show id is present. For
            // example, vid "12345" with no show id is false, so with showFrom 1 the whole request
            // is skipped.
            boolean showType = ((!TextUtils.isEmpty(vid) && !TextUtils.isDigitsOnly(vid)) || !TextUtils.isEmpty(showId));
            // A request proceeds only with a program, and then only if it comes from source 7 or 9
            // or is keyed as showType describes.
            final boolean condition = (program != null) && ((showFrom == 7) || (showFrom == 9) || showType);
            SLog.d(TAG, "preloadVideoDataByHuazhi " + showFrom + "  condition : " + condition);
            if (condition) {
                isAdInfoPreloading = false;
                // Resets only the video-info half of the join. isProgramOk keeps its value, so a
                // setPreloadPlayInfo call made earlier still counts when this request's info
                // arrives.
                isUpsOk = false;

                final int from = showFrom;
                OnVideoInfoListener listener = new OnVideoInfoListener() {

                    @Override
                    public void onVideoInfoReady(final OttVideoInfo info) {
                        SLog.e(TAG, "preload onUpsOk curr thread is: " + Thread.currentThread().getId() + " isAdNeedPreload : " + isAdNeedPreload + " isAdInfoPreloading " + isAdInfoPreloading + " mParamsListener ： " + mParamsListener);
                        if (program == null || info == null) {
                            return;
                        }
                        try {
                            // With no show id and 4K not requested, the info is used at once for
                            // the program given here. Otherwise it waits for setPreloadPlayInfo so
                            // the detail page's video id can be checked against it.
                            if (TextUtils.isEmpty(showId) && !"1".equals(play4K)) {
                                upsOkTask = null;
                                SLog.e(TAG, "preload onUpsOk vid : " + vid);
                                // The returned runnable is null when segment caching is off or no
                                // matching definition exists; it is handed to the ad preload
                                // rather than run here.
                                Runnable runnable = preloadM3u8AndTsToCache(info, program, vid, from);
                                preloadAdInfoToCache(info, program, vid, ptoken, stoken, runnable);
                            } else {
                                // Marks the video-info half of the join before the task exists.
                                // checkPreloadPlay below runs the task immediately if
                                // setPreloadPlayInfo already set isProgramOk.
                                isUpsOk = true;
                                SLog.e(TAG, "preload onUpsOk showId : " + showId);
                                upsOkTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        SLog.e(TAG, "run() called isProgramOk : " + isProgramOk + " isUpsOk : " + isUpsOk);
                                        // Both flags are reset before any preload work, so the
                                        // same pair of events triggers at most one run.
                                        if (isProgramOk && isUpsOk) {
                                            isUpsOk = false;
                                            isProgramOk = false;
                                            SLog.e(TAG, "videoMeta is mDetailVid : " + mDetailVid);
                                            final String videoMeta = (info == null ? "" : info.getVideoId());
                                            // When mDetailVid is empty the task does nothing, and
                                            // the show id stays set.
                                            if (!TextUtils.isEmpty(mDetailVid)) {
                                                SLog.e(TAG, "preload onUpsOk vid : " + videoMeta + " mDetailVid : " + mDetailVid);
                                                // Preloading happens only if the detail page's video
                                                // id equals the id in the returned info. It then
                                                // uses mDetailProgramRBO instead of the program
                                                // passed to this request.
                                                if (mDetailVid.equals(videoMeta)) {
                                                    Runnable runnable = preloadM3u8AndTsToCache(info, mDetailProgramRBO, videoMeta, from);
                                                    preloadAdInfoToCache(info, mDetailProgramRBO, videoMeta, ptoken, stoken, runnable);
                                                }
                                                // The detail ids are cleared whether or not they
                                                // matched, so a later info result cannot reuse them.
                                                mDetailVid = "";
                                                mDetailShowId = "";
                                            }
                                        }
                                    }
                                };
                                checkPreloadPlay();
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                PlaybackInfo playbackInfo = new PlaybackInfo();
                // A show id is used only when the video id is empty; with both ids empty, neither
                // branch runs and only language and definition are sent.
                if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(showId)) {
                    playbackInfo.putString("showStrId", showId);
                    playbackInfo.putString("ptoken", ptoken);
                    playbackInfo.putString("stoken", stoken);
                    playbackInfo.putInt("retry_count", retryCount);
                    playbackInfo.putInt("ups_retry_count", upsRetryCount);
                } else if (!TextUtils.isEmpty(vid)) {
                    playbackInfo.putString("filed_id", vid);
                    playbackInfo.putString("ptoken", ptoken);
                    playbackInfo.putString("stoken", stoken);
                    playbackInfo.putInt("retry_count", retryCount);
                    playbackInfo.putInt("ups_retry_count", upsRetryCount);
                }
                // Language falls back to "default" when the shared environment language is empty,
                // and the shared definition is sent as the requested one.
                String language = ShuttleInfo.getInstance().getEnvLanguage();
                playbackInfo.putString("language", TextUtils.isEmpty(language) ? "default" : language);
                playbackInfo.putInt("definition", ShuttleInfo.getInstance().getDefinition());
                MediaPreloadProxy.getInstance().preloadUps(playbackInfo, isNeedUpdate(), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the ad preload for a program and passes the segment runnable along so the proxy can
     * use it. The start position is always 0 here, unlike preloadWithAd, and the small-window
     * check uses the detail program when one is set.
     */
    private void preloadAdInfoToCache(OttVideoInfo info, ProgramRBO program, String vid, String ptoken, String stoken, Runnable runnable) {
        if (info == null || program == null) {
            return;
        }
        this.mProgramRBO = program;
        int showFrom = program.getShow_from();
        PlaybackInfo playbackInfo = new PlaybackInfo();
        playbackInfo.putString("program_id", program.getProgramId());
        playbackInfo.putString("filed_id", vid);
        playbackInfo.putString("ptoken", ptoken);
        playbackInfo.putString("stoken", stoken);
        // Only show sources 0 and 1 add a video_from value of 1; other sources send no such key.
        if (showFrom == 1
                || showFrom == 0) {
            playbackInfo.putInt("video_from", 1);
        }
        Bundle extInfo = new Bundle();
        extInfo.putBoolean("preload_m3u8", isM3u8AndTsNeedToCache());
        extInfo.putString("programId", program.getProgramId());
        extInfo.putInt("lasPos", 0);
        extInfo.putString("vid", vid);
        extInfo.putInt("from", showFrom);

        // Without a detail program from setPreloadPlayInfo, the small-window check judges this
        // request's own program instead.
        ProgramRBO detailProgramRBO = mDetailProgramRBO;
        if (detailProgramRBO == null) {
            SLog.w(TAG, "mDetailProgramRBO is null");
            detailProgramRBO = program;
        }

        extInfo.putBoolean("smallWindowNotPlay", isNotPlayInConfig(ShuttleInfo.getInstance().getDefinition(), detailProgramRBO));
        extInfo.putBoolean("freeAd", checkFreeAd());
        extInfo.putBoolean("fullScreenType", isFullScreentType);

        // A registered params listener takes precedence; otherwise the ad bundle is built from the
        // program, with its duration cast to int.
        if (mParamsListener != null) {
            playbackInfo.putBunlde("ad_video_params", mParamsListener.getAdTopParams(7));

        } else {
            Bundle params = VideoManager.buildPlayBundle(program, 7, 0, (int) program.duration, isFullScreentType, vid);
            playbackInfo.putBunlde("ad_video_params", params);
        }
        MediaPreloadProxy.getInstance().preloadAdInfoToCache(info, playbackInfo, extInfo, runnable);
    }

    /**
     * Preloads for a caller-built PlaybackInfo that must already carry a file id; without one,
     * nothing is requested. Once the info arrives, the segment runnable runs at once rather than
     * going to an ad preload.
     */
    public void preloadVideoDataByChannel(final PlaybackInfo playbackInfo) {
        if (playbackInfo == null) {
            return;
        }
        try {
            boolean condition = true;
            SLog.d(TAG, "  condition : " + condition);
            if (!TextUtils.isEmpty(playbackInfo.getFiledId())) {

                OnVideoInfoListener listener = new OnVideoInfoListener() {

                    @Override
                    public void onVideoInfoReady(final OttVideoInfo info) {
                        if (info != null) {
                            PlayEventLogger.endEvent("load_ups_preload");
                            SLog.e(TAG, "preload onUpsOk curr thread is: " + Thread.currentThread().getId() + " isAdNeedPreload : " + isAdNeedPreload + " isAdInfoPreloading " + isAdInfoPreloading + " mParamsListener ： " + mParamsListener);
                            Runnable runnable = preloadM3u8AndTsToCacheChannel(info, playbackInfo, 7);
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }

                };
                isAdInfoPreloading = false;
                // Starts a timing event that the listener ends only when non-null info arrives, so
                // the logger measures the UPS round trip.
                PlayEventLogger.startEvent("load_ups_preload");
                MediaPreloadProxy.getInstance().preloadUps(playbackInfo, isNeedUpdate(), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the language and definition from the returned info and stores them in ShuttleInfo. It
     * then returns a runnable that computes the resume position and asks the proxy to cache
     * segments. Returns null when caching is off, an argument is null, the chosen definition is
     * missing for that language, or any step throws.
     */
    private Runnable preloadM3u8AndTsToCache(final OttVideoInfo videoInfo, final ProgramRBO programRBO, final String vid, final int from) {
        SLog.e(TAG, "preloadM3u8AndTsToCache() called with: videoInfo = [" + videoInfo + "], programRBO = [" + programRBO + "]");
        SLog.e(TAG, "preloadM3u8AndTsToCache() called with: !isM3u8AndTsNeedToCache() = [" + !isM3u8AndTsNeedToCache() + "]");
        if (!isM3u8AndTsNeedToCache() || videoInfo == null) {
            return null;
        }
        if (programRBO == null) {
            return null;
        }
        if (videoInfo == null) {
            return null;
        }
        try {
            String localLanguage = ShuttleInfo.getInstance().getEnvLanguage();
            Program program = programRBO.getProgram();
            // The program's own language code replaces the environment language only when both are
            // set and differ. A null environment language skips this, so "default" is used even if
            // the program has a language code.
            if (localLanguage != null && program != null) {
                if (!TextUtils.isEmpty(program.languageCode) && !localLanguage.equals(program.languageCode)) {
                    localLanguage = program.languageCode;
                }
            }
            PlaybackInfo playbackInfo = new PlaybackInfo();
            playbackInfo.putString("language", TextUtils.isEmpty(localLanguage) ? "default" : localLanguage);
            playbackInfo.putString("filed_id", vid);
            // The info may rewrite the id and language in playbackInfo, so the language is read
            // back afterwards rather than reused from above.
            videoInfo.correctVidAndLanguage(playbackInfo);
            final String languageCode = playbackInfo.getLanguage();

            //fillDefinitionUrl before preloadM3u8AndTsToCache
            if (programRBO != null) {
                // Clearing every slot before filling stops URLs from an earlier video or language
                // from remaining in definitions this video lacks.
                if (programRBO.videoUrls == null) {
                    programRBO.videoUrls = new String[HuazhiConstants.HUAZHI_ARRAY.length];
                }
                Arrays.fill(programRBO.videoUrls, "");
            }
            fillDefinitionUrl(programRBO, videoInfo, languageCode);

            // A saved index outside 0..maxSupportDef is replaced by 2. For example, with a maximum
            // of 3 a saved 4 becomes 2, and so does -1.
            int definition = VideoRateUtils.chooseIndex(programRBO);
            SLog.d(TAG, "use save def : " + definition);
            if (definition > CloudConfigProxy.getInstance().getMaxSupportDef() || definition < 0) {
                definition = 2;
                SLog.d(TAG, "use default def : " + definition);
            }

            // In 4K mode the index comes from VideoRateUtils.chooseIndexAssigned with entry 6 of
            // HUAZHI_PRIORITY_TO_INDEX and replaces the clamped value without checking it again.
            if ("1".equals(play4K) && programRBO != null) {
                definition = VideoRateUtils.chooseIndexAssigned(programRBO, QualityUtils.HUAZHI_PRIORITY_TO_INDEX[6]);
                SLog.d(TAG, "use 4k logic def : " + definition);
            }
            ShuttleInfo.getInstance().setDefinition(definition);

            SLog.e(TAG, "preloadM3u8AndTsToCache() called");
            playbackInfo.putInt("definition", ShuttleInfo.getInstance().getDefinition());

            // These calls may change the requested definition to one the info supports, so the
            // code reads the final value back from playbackInfo instead of using the local
            // variable.
            videoInfo.convertUpsDefinitionToPlayInfo(playbackInfo);
            videoInfo.updateDefinitionIfNeed(playbackInfo);

            final int definitionCode = playbackInfo.getDefinition();

            SLog.e(TAG, "actualDefinition :  playbackInfo : " + playbackInfo);
            final Definition definitionInfo = videoInfo.getDefinition(playbackInfo.getLanguage(), definitionCode);
            if (definitionInfo != null) {
                ShuttleInfo.getInstance().setEnvLanguage(playbackInfo.getLanguage());
                ShuttleInfo.getInstance().setDefinition(definitionInfo.definition);
                // ShuttleInfo already holds the definition and language actually chosen, and the
                // runnable does the rest when the proxy calls it later.
                return new Runnable() {
                    @Override
                    public void run() {
                        boolean trialWachEnable = QualityUtils.isTrailerEnabled();
                        int lasPos = 0;
                        if (programRBO != null && videoInfo != null) {
                            // The saved position is capped at the head time. For example,
                            // lastplayPosition 120 with head time 90 gives 90, and 60 gives 60.
                            if (programRBO.lastplayPosition > videoInfo.getHeadTime()) {
                                lasPos = videoInfo.getHeadTime();
                            } else {
                                lasPos = programRBO.lastplayPosition;
                            }
                            // Coming from the shuttle overrides the cap, so 120 stays 120 in the
                            // example.
                            if (bFromShuttle) {
                                lasPos = programRBO.lastplayPosition;
                            }
                        }
                        // With trailers enabled the position is raised to at least the head time:
                        // 60 with head 90 becomes 90.
                        if (trialWachEnable && videoInfo != null) {
                            lasPos = Math.max(lasPos, videoInfo.getHeadTime());
                        }
                        VideoFormatType videoFormat = null;
                        // The format is taken from the detail program's sequence for this vid.
                        // Without a detail program or a matching sequence, no video_format key is
                        // sent.
                        if (mDetailProgramRBO != null) {
                            SequenceRBO sequenceRBO = mDetailProgramRBO.getSequenceRBO(vid);
                            videoFormat = sequenceRBO != null ? getVFTFromEnhance(sequenceRBO.getEnhanceVideoType()) : null;
                        }
                        if (videoInfo != null) {
                            // Ad time is added last, so the position it is compared with already
                            // includes the head-time and trailer adjustments.
                            lasPos = addBaricFlowAdTime(lasPos, videoInfo.getBFAdInfo());
                        }
                        Bundle extInfo = new Bundle();
                        extInfo.putString("programId", programRBO.getProgramId());
                        extInfo.putInt("lasPos", lasPos);
                        extInfo.putString("vid", vid);
                        extInfo.putInt("from", from);
                        if (videoFormat != null) {
                            extInfo.putInt("video_format", videoFormat.getType());
                        }
                        extInfo.putBoolean("smallWindowNotPlay", isNotPlayInConfig(definitionInfo.definition, mDetailProgramRBO));
                        MediaPreloadProxy.getInstance().preloadM3u8AndTsToCache(playbackInfo, videoInfo, extInfo);
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does the same language, definition and position work as preloadM3u8AndTsToCache, but at
     * once, and sends the segment and ad parameters to the proxy in a single preloadWithAd call.
     * It does nothing when an argument is null or no definition matches.
     */
    public void preloadWithAd(final OttVideoInfo videoInfo, PlaybackInfo playbackInfo, ProgramRBO programRBO, String vid, int from) {
        if (videoInfo == null || playbackInfo == null || programRBO == null) {
            return;
        }

        this.mProgramRBO = programRBO;
        // The given vid is used only when playbackInfo has no file id, so a file id set by the
        // caller wins.
        if (TextUtils.isEmpty(playbackInfo.getFiledId())) {
            playbackInfo.putString("filed_id", vid);
        }

        Bundle extInfo = new Bundle();
        extInfo.putBoolean("preload_m3u8", isM3u8AndTsNeedToCache());

        try {
            String localLanguage = ShuttleInfo.getInstance().getEnvLanguage();
            Program program = programRBO.getProgram();
            if (localLanguage != null && program != null) {
                if (!TextUtils.isEmpty(program.languageCode) && !localLanguage.equals(program.languageCode)) {
                    localLanguage = program.languageCode;
                }
            }
            playbackInfo.putString("language", TextUtils.isEmpty(localLanguage) ? "default" : localLanguage);

            videoInfo.correctVidAndLanguage(playbackInfo);
            final String languageCode = playbackInfo.getLanguage();

            //fillDefinitionUrl before preloadM3u8AndTsToCache
            if (programRBO != null) {
                if (programRBO.videoUrls == null) {
                    programRBO.videoUrls = new String[HuazhiConstants.HUAZHI_ARRAY.length];
                }
                Arrays.fill(programRBO.videoUrls, "");
            }
            fillDefinitionUrl(programRBO, videoInfo, languageCode);

            int definition = VideoRateUtils.chooseIndex(programRBO);
            SLog.d(TAG, "use save def : " + definition);
            if (definition > CloudConfigProxy.getInstance().getMaxSupportDef() || definition < 0) {
                definition = 2;
                SLog.d(TAG, "use default def : " + definition);
            }

            if ("1".equals(play4K) && programRBO != null) {
                definition = VideoRateUtils.chooseIndexAssigned(programRBO, QualityUtils.HUAZHI_PRIORITY_TO_INDEX[6]);
                SLog.d(TAG, "use 4k logic def : " + definition);
            }
            ShuttleInfo.getInstance().setDefinition(definition);

            playbackInfo.putInt("definition", ShuttleInfo.getInstance().getDefinition());

            videoInfo.convertUpsDefinitionToPlayInfo(playbackInfo);
            videoInfo.updateDefinitionIfNeed(playbackInfo);

            final int definitionCode = playbackInfo.getDefinition();

            SLog.e(TAG, "actualDefinition :  playbackInfo : " + playbackInfo);
            final Definition definitionInfo = videoInfo.getDefinition(playbackInfo.getLanguage(), definitionCode);
            if (definitionInfo != null) {
                ShuttleInfo.getInstance().setEnvLanguage(playbackInfo.getLanguage());
                ShuttleInfo.getInstance().setDefinition(definitionInfo.definition);
                boolean trialWachEnable = QualityUtils.isTrailerEnabled();
                int lasPos = 0;
                if (programRBO != null && videoInfo != null) {
                    if (programRBO.lastplayPosition > videoInfo.getHeadTime()) {
                        lasPos = videoInfo.getHeadTime();
                    } else {
                        lasPos = programRBO.lastplayPosition;
                    }

                    // Here the cap is overridden not by bFromShuttle but when the program has a
                    // last file id and no current file id; the saved position is then used as is.
                    if (programRBO.lastFileId != null && programRBO.fileId == null) {
                        lasPos = programRBO.lastplayPosition;
                    }
                }
                if (trialWachEnable && videoInfo != null) {
                    lasPos = Math.max(lasPos, videoInfo.getHeadTime());
                }
                VideoFormatType videoFormat = null;
                if (mDetailProgramRBO != null) {
                    SequenceRBO sequenceRBO = mDetailProgramRBO.getSequenceRBO(vid);
                    videoFormat = sequenceRBO != null ? getVFTFromEnhance(sequenceRBO.getEnhanceVideoType()) : null;
                }
                if (videoInfo != null) {
                    lasPos = addBaricFlowAdTime(lasPos, videoInfo.getBFAdInfo());
                }
                extInfo.putString("programId", programRBO.getProgramId());
                extInfo.putInt("lasPos", lasPos);
                extInfo.putString("vid", vid);
                extInfo.putInt("from", from);
                if (videoFormat != null) {
                    extInfo.putInt("video_format", videoFormat.getType());
                }
                extInfo.putBoolean("smallWindowNotPlay", isNotPlayInConfig(definitionInfo.definition, mDetailProgramRBO));
                extInfo.putBoolean("freeAd", checkFreeAd());
                extInfo.putBoolean("fullScreenType", isFullScreentType);

                // Unlike preloadAdInfoToCache, the built bundle gets the computed position and a
                // duration of 0.
                if (mParamsListener != null) {
                    playbackInfo.putBunlde("ad_video_params", mParamsListener.getAdTopParams(7));

                } else {
                    Bundle params = VideoManager.buildPlayBundle(programRBO, 7, lasPos, 0, isFullScreentType, vid);
                    playbackInfo.putBunlde("ad_video_params", params);

                }
                MediaPreloadProxy.getInstance().preloadWithAd(videoInfo, playbackInfo, extInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 3D, Dolby, DTS and 60fps to their formats; every other enhance type stays
     * FORMAT_NORMAL.
     */
    public VideoFormatType getVFTFromEnhance(EnhanceVideoType type) {
        VideoFormatType videoFormatType = VideoFormatType.FORMAT_NORMAL;
        if (type == EnhanceVideoType.ENHANCE_VIDEO_TYPE_3D) {
            videoFormatType = VideoFormatType.FORMAT_NORMAL;
        }
        switch (type) {
            case ENHANCE_VIDEO_TYPE_3D:
                videoFormatType = VideoFormatType.FORMAT_3D;
                break;
            case ENHANCE_VIDEO_TYPE_DOLBY:
                videoFormatType = VideoFormatType.FORMAT_DOLBY;
                break;
            case ENHANCE_VIDEO_TYPE_DTS:
                videoFormatType = VideoFormatType.FORMAT_DTS;
                break;
            case ENHANCE_VIDEO_TYPE_60FPS:
                videoFormatType = VideoFormatType.FORMAT_60FPS;
                break;
        }
        return videoFormatType;
    }

    /**
     * The channel version of preloadM3u8AndTsToCache. It starts from the caller's definition,
     * skips the language and URL steps, and takes the program id, position and file id from
     * playbackInfo when the runnable runs.
     */
    private Runnable preloadM3u8AndTsToCacheChannel(final OttVideoInfo videoInfo, final PlaybackInfo playbackInfo, final int from) {
        SLog.e(TAG, "preloadM3u8AndTsToCache() called with: !isM3u8AndTsNeedToCache() = [" + !isM3u8AndTsNeedToCache() + "]");
        if (!isM3u8AndTsNeedToCache() || videoInfo == null || playbackInfo == null) {
            return null;
        }
        // The caller's definition is stored before the conversion calls. If no matching definition
        // is found, ShuttleInfo keeps this value and the method returns null.
        ShuttleInfo.getInstance().setDefinition(playbackInfo.getDefinition());
        try {
            videoInfo.convertUpsDefinitionToPlayInfo(playbackInfo);
            videoInfo.updateDefinitionIfNeed(playbackInfo);

            final int definitionCode = playbackInfo.getDefinition();

            SLog.e(TAG, "actualDefinition :  playbackInfo : " + playbackInfo);
            final Definition definitionInfo = videoInfo.getDefinition(playbackInfo.getLanguage(), definitionCode);
            if (definitionInfo != null) {
                ShuttleInfo.getInstance().setEnvLanguage(playbackInfo.getLanguage());
                ShuttleInfo.getInstance().setDefinition(definitionInfo.definition);
                return new Runnable() {
                    @Override
                    public void run() {
                        Bundle extInfo = new Bundle();
                        extInfo.putString("programId", playbackInfo.getProgramId());
                        extInfo.putInt("lasPos", playbackInfo.getPosition());
                        extInfo.putString("vid", playbackInfo.getFiledId());
                        extInfo.putInt("from", from);
                        // Sends -1 for the format and false for the small-window flag instead of
                        // looking at a detail program, since this path has none.
                        extInfo.putInt("video_format", -1);
                        extInfo.putBoolean("smallWindowNotPlay", false);
                        MediaPreloadProxy.getInstance().preloadM3u8AndTsToCache(playbackInfo, videoInfo, extInfo);
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true at the first matching rule: the 4K small-window setting with definition 4; the
     * 60fps small-window setting with a 60fps current enhance type; a true result from
     * isSmallWindowPlayable; or a first general sequence that is Dolby, DTS, 3D or 60fps.
     * Otherwise, including when any check throws, it returns false. The parameter hides the field
     * of the same name.
     */
    public boolean isNotPlayInConfig(int definition, ProgramRBO mDetailProgramRBO) {
        boolean bRet = false;
        try {
            boolean step1 = YingshiConfig.isNotPlay4kSmallWindow();
            SLog.w(TAG, "isNotPlayInConfig 1 " + step1 + " " + (definition == 4));
            if (step1 && definition == 4) {
                return true;
            }
            boolean step2 = YingshiConfig.isNotPlay60fpsSmallWindow();
            boolean step2_0 = false;

            if (mDetailProgramRBO != null && EnhanceVideoType.ENHANCE_VIDEO_TYPE_60FPS == mDetailProgramRBO.getCurrentEnhanceVideoType()) {
                step2_0 = true;
            }

            SLog.w(TAG, "isNotPlayInConfig 2 " + step2 + " fps60PrgNotPlay " + step2_0);
            if (step2 && step2_0) {
                return true;
            }
            boolean step3 = YingshiConfig.isSmallWindowPlayable(mDetailProgramRBO);
            SLog.w(TAG, "isNotPlayInConfig 3 " + step3);
            if (step3) {
                return true;
            }

            boolean step4 = true;
            // With no program or no general sequences, this rule is skipped and the result is
            // false.
            if (mDetailProgramRBO != null && mDetailProgramRBO.getVideoSequenceRBO_GENERAL() != null && mDetailProgramRBO.getVideoSequenceRBO_GENERAL().size() > 0) {
                step4 = (mDetailProgramRBO.getVideoSequenceRBO_GENERAL().get(0).getEnhanceVideoType() == EnhanceVideoType.ENHANCE_VIDEO_TYPE_DOLBY
                        || mDetailProgramRBO.getVideoSequenceRBO_GENERAL().get(0).getEnhanceVideoType() == EnhanceVideoType.ENHANCE_VIDEO_TYPE_DTS
                        || mDetailProgramRBO.getVideoSequenceRBO_GENERAL().get(0).getEnhanceVideoType() == EnhanceVideoType.ENHANCE_VIDEO_TYPE_3D
                        || mDetailProgramRBO.getVideoSequenceRBO_GENERAL().get(0).getEnhanceVideoType() == EnhanceVideoType.ENHANCE_VIDEO_TYPE_60FPS);
                if (step4) {
                    SLog.w(TAG, "isNotPlayInConfig 4 true ");
                    return true;
                }
            }
            SLog.w(TAG, "isNotPlayInConfig 4 false " + (mDetailProgramRBO == null ? false : true));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bRet;
    }

    private boolean checkFreeAd() {
        // Ads count as free when the saved preference is 1 or the detail program is marked free.
        // setPreloadPlayInfo writes that preference, so it lasts beyond this instance.
        return (ShuttlePreferenceUtils.getFreeAd() == 1) || (mDetailProgramRBO != null && mDetailProgramRBO.freeAd);
    }

    /**
     * Returns false both when the monitor reports no network and when the check throws.
     */
    protected boolean isNetworkAvailable() {
        boolean bRet = false;
        try {
            if (!NetworkMonitor.isNetworkAvailable(mAppContext)) {
                SLog.e(TAG, "network error! NetworkManager.isNetworkAvailable() is false!");
            } else {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;

    }

    @Override
    public void updateToken(String pToken, String sToken) {
        // Null becomes "", so getPToken, getSToken and the emptiness check in
        // preloadVideoDataByToken never see null.
        mPtoken = (pToken == null) ? "" : pToken;
        mStoken = (sToken == null) ? "" : sToken;
    }

    @Override
    public void setAdParamsListener(IAdParamsListener listener) {
        mParamsListener = listener;
    }

    @Override
    public IAdParamsListener getAdParamsListener() {
        return mParamsListener;
    }

    @Override
    public String getPToken() {
        return mPtoken;
    }

    @Override
    public String getSToken() {
        return mStoken;
    }

    @Override
    public void setNeedUpdate(boolean needUpdate) {
        this.isNeedUpdateM3u8 = needUpdate;
    }

    @Override
    public boolean isNeedUpdate() {
        return isNeedUpdateM3u8;
    }

    @Override
    public void setM3u8AndTsToCache(boolean isNeedCache) {
        this.isM3u8AndTsNeedToCache = isNeedCache;
    }

    @Override
    public boolean isM3u8AndTsNeedToCache() {
        return isM3u8AndTsNeedToCache;
    }

    @Override
    public void setFullScreenType(boolean isFullScreenType) {
        this.isFullScreentType = isFullScreenType;
    }

    /**
     * Records the detail page's ids and program, then marks the program half of the join when
     * either the cloud config allows small-window loading or isPlay is true. Otherwise the half is
     * cleared, so any pending task waits for a later call.
     */
    public void setPreloadPlayInfo(String showStrId, String videoId, Object object, boolean isPlay) {
        SLog.e(TAG, "setPreloadPlayInfo() called with: showStrId = [" + showStrId + "], vid = [" + videoId + "], object = [" + object + "], isNeedPlay = [" + isPlay + "]");
        mDetailShowId = showStrId;
        mDetailVid = videoId;
        // Only a ProgramRBO replaces the stored detail program and saves its free-ad flag as 1 or
        // 0; any other object leaves both as they were.
        if (object instanceof ProgramRBO) {
            mDetailProgramRBO = (ProgramRBO) object;
            ShuttlePreferenceUtils.saveFreeAd(mDetailProgramRBO.freeAd ? 1 : 0);
        }
        if (CloudConfigProxy.getInstance().isSmallWindowLoadVideoData()) {
            isProgramOk = true;
            checkPreloadPlay();
        } else if (isPlay) {
            isProgramOk = true;
            checkPreloadPlay();
        } else {
            isProgramOk = false;
        }
    }

    /**
     * Returns true whenever both flags are set, even when no task is pending. A pending task runs
     * once and is then dropped.
     */
    private boolean checkPreloadPlay() {
        SLog.e(TAG, "checkPreloadPlay isUpsOk : " + isUpsOk + " isProgramOk : " + isProgramOk + " task : " + upsOkTask);
        if (isUpsOk && isProgramOk) {
            if (upsOkTask != null) {
                upsOkTask.run();
                upsOkTask = null;
            }
            return true;
        }
        return false;
    }

    public void setPlay4K(String play4K) {
        this.play4K = play4K;
    }

    /**
     * Static, so it works without an instance. The ad list must be in start order, because the
     * loop stops at the first null entry or the first ad starting after the running position.
     */
    public static int addBaricFlowAdTime(int lastPosition, List<BaricFlowAdInfo> adInfos) {
        // 将起始点不晚于当前位置的广告时长依次累加到播放位置上
        if (lastPosition == 0 || adInfos == null || adInfos.size() < 1) {
            return lastPosition;
        }

        int oldPosition = lastPosition;

        // Each ad is compared with the position already moved forward by earlier ads. For example,
        // 100 with ads (start 50, length 30) and (start 120, length 15) becomes 130, then 145,
        // because 120 is no later than 130.
        for (BaricFlowAdInfo adInfo : adInfos) {
            if (adInfo == null || adInfo.STA > lastPosition) {
                break;
            }
            lastPosition += adInfo.AL;
        }

        if (SLog.isEnable()) {
            SLog.i(TAG, "addBaricFlowAdTime oldPosition:" + oldPosition + " position:" + lastPosition);
        }

        return lastPosition;
    }

}
