/*
 * Builds the list of recommended player functions shown on the detail page for one show. init
 * schedules a network fetch five seconds later. The result, or a copy loaded from
 * SharedPreferences, lands in the static FunctionCache shared by every instance.
 * getRecommendFunctions reads that cache and falls back to a built-in default list while it is
 * null. It then filters or relabels each entry from the live state of the media controller and
 * player. The request runs in an AsyncTask, and its result is applied on the main thread, where
 * the loading flag and retry counter are kept.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.android.mws.provider.mtop.request.MtopRequestBuilder;
import com.youku.tv.detail.entity.HuazhiInfo;
import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.utils.HuazhiInfoUtil;
import com.youku.tv.detail.utils.LanguageUtils;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.home.ad.BoutiqueSwitch;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.media.data.RecommendFunction;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取详情页播放器的推荐功能列表
 */
public class RecommendFunctionProvider {
    private static final String TAG = "RecommendFunction";
    /**
     * Mtop API name passed to MtopRequestBuilder in requestFunctions.
     */
    private static final String GET_METHOD = "mtop.wenyu.video.show.detail.seekrec";

    private ProgramRBO program;

    private YingshiMediaController mediaController;
    private YingshiVideoManager player;

    private String showId;
    /**
     * True from the start of fetchFunctions until applyResult runs, which blocks overlapping
     * requests.
     */
    private boolean loading = false;
    private AsyncTask recommendTask;
    /**
     * Counts fetch attempts; getRecommendFunctions stops starting new ones after three.
     */
    private int retryCount = 0;

    /**
     * Last fetch result for this instance. It is only checked for null to decide whether to fetch
     * again; the displayed list comes from FunctionCache.
     */
    private List<RecommendFunction> functions;

    /**
     * Up to two decimals with trailing zeros dropped: 1.5 gives "1.5", 2.0 gives "2", 1.25 gives
     * "1.25".
     */
    private DecimalFormat speedFormat = new DecimalFormat("#.##");

    private final Handler mainHandler;

    public RecommendFunctionProvider(YingshiMediaController mediaController) {
        this.mediaController = mediaController;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Takes effect only once per instance: once showId is set, later calls are ignored. With a
     * null program or empty show id, no fetch is scheduled and getRecommendFunctions returns null.
     */
    public void init(YingshiVideoManager player, ProgramRBO program) {
        if (TextUtils.isEmpty(this.showId) && program != null) {
            this.player = player;
            this.showId = program.getShow_showId();
            this.program = program;
            if (!TextUtils.isEmpty(showId)) {
                FunctionCache.init(BusinessConfig.getAppContext());
                //延迟获取
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchFunctions();
                    }
                }, 5000);
            }
        }
    }

    /**
     * Returns null when no show id is set, otherwise a new list, which may be empty.
     */
    public List<RecommendFunction> getRecommendFunctions() {
        List<RecommendFunction> recommendFunctions = null;

        if (!TextUtils.isEmpty(showId)) {
            FunctionCache.init(BusinessConfig.getAppContext());

            if (functions == null && retryCount < 3) {
                // Drops the pending delayed fetch from init, the only thing this handler posts, so
                // the request is not sent twice.
                mainHandler.removeCallbacksAndMessages(null);
                fetchFunctions();
            }

            recommendFunctions = new ArrayList<>();
            //源数据
            List<RecommendFunction> rawFunctions = FunctionCache.cachedFunctions;

            if (rawFunctions == null) {
                rawFunctions = buildDefaultFunctions();
            }

            //处理
            if (rawFunctions != null && !rawFunctions.isEmpty()) {
                for (RecommendFunction f : rawFunctions) {
                    // Each case keeps the entry, swaps in a copy whose third flag (the selected
                    // state) reflects current playback, or drops it. Actions without a case are
                    // dropped.
                    switch (f.action) {
                        case SeeTa: {
                            if (mediaController.isSeeTaVideo()) {
                                List<SeeTaArtistData> seeTaArtistDatas = mediaController.getSeeTaArtistDatas();
                                if (seeTaArtistDatas != null && !seeTaArtistDatas.isEmpty()) {
                                    SeeTaArtistData selectedSeeTaArtistData = mediaController.getSelectedSeeTaArtistData();
                                    // In SeeTa mode with a chosen artist named A, the label
                                    // becomes "只看A" and is marked selected.
                                    if (mediaController.isSeeTaMode() && selectedSeeTaArtistData != null) {
                                        // 回显用户查看的明星
                                        String name = selectedSeeTaArtistData.getName();
                                        recommendFunctions.add(new RecommendFunction(f.action, "只看" + name, true, false));
                                    } else {
                                        recommendFunctions.add(f);
                                    }
                                }
                            }
                            break;
                        }
                        case FilmCycle: {
                            // The copy is marked selected while single-film loop is on.
                            if (player.isCyclePlay()) {
                                recommendFunctions.add(new RecommendFunction(f.action, f.name, true, false));
                            } else {
                                recommendFunctions.add(f);
                            }
                            break;
                        }
                        case Next: {
                            // For a live stream, the copy keeps the selected state and sets the
                            // fourth flag.
                            if (player.isLiveStream()) {
                                recommendFunctions.add(new RecommendFunction(f.action, f.name, f.selected, true));
                            } else {
                                recommendFunctions.add(f);
                            }
                            break;
                        }
                        case SpeedPlay: {
                            // The speed entry is listed only when isTrial returns true.
                            if (player.isTrial())
                            {
                                float playSpeed = player.getPlaySpeed();
                                if (playSpeed > 1) {// 倍速大于1时，显示当前倍速
                                    // A speed of 1.5 gives "1.5倍速播放" marked selected; at 1 or
                                    // below, the plain entry is kept.
                                    recommendFunctions.add(new RecommendFunction(f.action, speedFormat.format(playSpeed)
                                            + "倍速播放", true, false));
                                } else {
                                    recommendFunctions.add(f);
                                }
                            }

                            break;
                        }
                        case HuazhiSwitch: {
                            if (hasHuazhiInfo()) {
                                recommendFunctions.add(f);
                            }
                            break;
                        }
                        case LanguageSwitch: {
                            // Listed only when more than one audio language is available.
                            if (LanguageUtils.getAudioLangList(player).size() > 1) {
                                recommendFunctions.add(f);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
        return recommendFunctions;
    }

    /**
     * True as soon as one entry has index 4 or 8; false for an empty list.
     */
    private boolean hasHuazhiInfo() {
        boolean ret = false;
        List<HuazhiInfo> huazhiInfos = HuazhiInfoUtil.getHuazhiInfoList(player);
        for (HuazhiInfo h : huazhiInfos) {
            if (h.index == 4 || h.index == 8) {
                return true;
            }
        }
        return ret;
    }

    /**
     * Next is always present. The other three are left out when boutique mode is on, the same set
     * that parseFunctions skips in that mode.
     */
    private List<RecommendFunction> buildDefaultFunctions() {
        ArrayList<RecommendFunction> functions = new ArrayList<>();

        functions.add(new RecommendFunction(RecommendFunction.ERecommendFunction.Next, "下一个", false, false));

        if (!BoutiqueSwitch.isBoutiqueEnabled()) {
            functions.add(new RecommendFunction(RecommendFunction.ERecommendFunction.SpeedPlay, "倍速播放", false, false));

            functions.add(new RecommendFunction(RecommendFunction.ERecommendFunction.FilmCycle, "单片循环", false, false));

            functions.add(new RecommendFunction(RecommendFunction.ERecommendFunction.SeeTa, "只看TA", false, false));
        }

        return functions;
    }

    /**
     * 异步获取推荐功能列表
     */
    private void fetchFunctions() {
        // Nothing happens without a show id or while a request is outstanding. Each accepted call
        // counts toward the three-attempt limit in getRecommendFunctions.
        if (!TextUtils.isEmpty(showId) && !loading) {
            loading = true;
            //功能列表请求
            if (recommendTask != null && recommendTask.getStatus() != AsyncTask.Status.FINISHED) {
                recommendTask.cancel(true);
            }
            retryCount++;
            recommendTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // Runs on the AsyncTask worker thread, where the blocking network call is
                    // made.
                    return fetchInBackground((Void[]) objects);
                }

                @Override
                protected void onPostExecute(Object o) {
                    // Runs on the main thread, so functions, loading and the shared cache are all
                    // updated there.
                    applyResult((List<RecommendFunction>) o);
                }

                protected List<RecommendFunction> fetchInBackground(Void... params) {
                    return requestFunctions(showId);
                }

                protected void applyResult(List<RecommendFunction> result) {
                    super.onPostExecute(result);
                    // A null result from a failed request or parse is stored too, so functions
                    // stays null and getRecommendFunctions may start another attempt while
                    // retryCount is below three.
                    FunctionCache.cachedFunctions = result;
                    functions = result;
                    loading = false;
                }
            };
            recommendTask.execute(new Void[0]);
        }
    }

    /**
     * 线程中执行的代码
     *
     * @param showId 剧集id
     */
    private List<RecommendFunction> requestFunctions(String showId) {
        List<RecommendFunction> functions = null;
        // The request body is {"showId": <id>}.
        JSONObject data = new JSONObject();
        try {
            data.put("showId", showId);
        } catch (JSONException ignore) {
        }

        String response;
        try {
            MtopRequestBuilder m = new MtopRequestBuilder(GET_METHOD)
                    .setVersion("1.0")
                    .setData(data)
                    .setDataKey("property")
                    .setNeedSession(true)
                    .setPost(true);

            // Any exception from building or sending is logged and treated as no response.
            response = MtopProvider.getInstance().send(m.build());
        } catch (Exception e) {
            Logger2.error(TAG, "requestRecommendFunction error!", e);
            response = null;
        }

        if (!TextUtils.isEmpty(response)) {
            functions = parseFunctions(response);
            if (functions != null) {
                //缓存结果
                FunctionCache.save(response);
            }
        }

        return functions;
    }

    /**
     * 解析返回结果中 data 字段下的功能名称，解析失败时返回 null
     */
    private static List<RecommendFunction> parseFunctions(String seekrecResult) {
        List<RecommendFunction> functions = null;

        if (!TextUtils.isEmpty(seekrecResult)) {
            try {
                functions = new ArrayList<>();
                JSONObject dataContent = new JSONObject(seekrecResult);
                JSONObject data = dataContent.optJSONObject("data");
                Iterator<String> jsonKeys = data.keys();

                while (jsonKeys.hasNext()) {
                    String key = jsonKeys.next();

                    if (!TextUtils.isEmpty(key)) {
                        // In boutique mode these three keys are dropped, matching
                        // buildDefaultFunctions.
                        if (BoutiqueSwitch.isBoutiqueEnabled()) {
                            if (key.equalsIgnoreCase("doubleSpeedPlay") || key.equalsIgnoreCase("FilmCycle") || key.equalsIgnoreCase("SeeTa")) {
                                continue;
                            }
                        }

                        RecommendFunction.ERecommendFunction function = RecommendFunction.ERecommendFunction.get(key);
                        if (function != null) {
                            String name = data.optString(key);
                            if (!TextUtils.isEmpty(name)) {
                                functions.add(new RecommendFunction(function, name, false, false));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                functions = null;
            }
        }

        return functions;
    }

    /**
     * 推荐功能列表的缓存
     */
    private static class FunctionCache {
        private static final String SP_NAME = "player_recommend_function";
        private static final String SP_KEY = "player_recommend_function";
        private static SharedPreferences prefs;

        static List<RecommendFunction> cachedFunctions = null;

        /**
         * Set before the background load starts, so repeated init calls load only once. A null
         * context still marks it initialized, and nothing is loaded.
         */
        static boolean initialized = false;

        /**
         * 初始化，如果有缓存，则从本地加载
         */
        static void init(final Context context) {
            if (!initialized) {
                initialized = true;
                if (context != null) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            //加载缓存
                            prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                            load();
                        }
                    });

                }
            }
        }

        static void save(String config) {
            if (prefs != null) {
                // commit writes synchronously; it is called from the worker thread in
                // requestFunctions.
                prefs.edit().putString(SP_KEY, config).commit();
            }
        }

        private static void load() {
            if (prefs != null) {
                String config = prefs.getString(SP_KEY, null);
                // A missing stored value parses to null, so the defaults are used until a fetch
                // succeeds.
                cachedFunctions = parseFunctions(config);
            }
        }
    }

}
