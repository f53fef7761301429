/*
 * Builds the live-module requests, which are a gateway call for a channel group, a
 * recommendation-tab query and a direct HTTP fetch of sports score or match data. The first two
 * hand their arguments to shared request helpers and return the raw response string.
 * requestMatchInfo builds its URL from the match id and a mode flag, fetches it with a fresh
 * OkHttp client from buildHttpClient, and maps the JSON body to a LiveMatchScore.
 */
package com.youku.tv.live.entity;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.api.ApiFaultConfig;
import com.youku.tv.common.api.FireworksConfig;
import com.youku.tv.home.api.AppRecommendApi;
import com.yunos.tv.common.http.HttpDnsResolver;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.http.HttpSslFactory;
import com.yunos.tv.common.http.RetryInterceptors;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class LiveApiClient {
    public static String logTag = "LiveMTop";

    public static final String PROP_NEED_TOKEN = "need_token";
    public static final String REQUEST_LIVE_GROUP = "mtop.wenyu.video.live.getgroup"; // 获取频道列表

    /**
     * 获取频道列表
     */
    public static String requestLiveGroup(final String liveGroupId) {
        // If either put throws, the error is logged and the request is still sent with whatever
        // properties were stored.
        JSONObject propertyObj = new JSONObject();
        try {
            propertyObj.put("liveGroupId", liveGroupId);
            propertyObj.put(PROP_NEED_TOKEN, Boolean.TRUE);
        } catch (Exception e) {
            Logger2.info(LiveApiClient.logTag, "requestLiveGroup", e);
        }

        return ApiFaultConfig.request(REQUEST_LIVE_GROUP, FireworksConfig.apiVersion, propertyObj, "property");
    }


    /**
     * 获取直播专区tab
     */
    public static String queryLiveRoomTab(String moduleKey, String moduleId) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(logTag, " tab id: " + moduleKey + " live room id: " + moduleId);
        }
        // Only logs in debug mode and delegates, so the result is whatever the tab request
        // returns.
        return AppRecommendApi.requestTabData(moduleKey, moduleId, 10);
    }

    /**
     * 获取比分数据
     *
     * @param matchId        比赛id
     * @param matchInfo      是否查询赛程信息
     */
    public static LiveMatchScore requestMatchInfo(String matchId, String matchInfo) throws Exception {
        // Only an id with the mode "0" or "1" is fetched; any other input falls through to the
        // final null without a network call.
        if (!TextUtils.isEmpty(matchId) && ("0".equals(matchInfo) || "1".equals(matchInfo))) {
            HashMap<String, String> httpHeaders = new HashMap<String, String>();
            try {
                httpHeaders.put("Connection", "Keep-Alive");
                httpHeaders.put("Charset", "UTF-8");
                httpHeaders.put("Accept-Encoding", "gzip");
            } catch (Exception e) {
            }

            // Mode "0" selects the ykf path ending in /matchinfo and "1" selects ykb ending in
            // /score, so id "123" with mode "1" gives .../sports/ykb/123/score.
            String url = "http://live-interact.example/sports/" + ("0".equals(matchInfo) ? "ykf/" : "ykb/") + matchId + ("0".equals(matchInfo) ? "/matchinfo" : "/score");
            if (BusinessCommonConfig.debugMode) {
                Logger2.info(logTag, "requestMatchInfo requestUrl = " + url);
            }

            String responseStr = HttpRequestManager.requestString(buildHttpClient(), url, httpHeaders);

            if (BusinessCommonConfig.debugMode) {
                Logger2.info(logTag, "requestMatchInfo responseStr = " + responseStr);
            }

            // An empty body and a body that parses to null both yield null, but a parse exception
            // propagates to the caller through the throws clause.
            if (!TextUtils.isEmpty(responseStr)) {
                MatchInfoResponse data = BaseDNSDao.getGson().fromJson(responseStr, MatchInfoResponse.class);
                if (data != null) {
                    return data.score;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new client on every call; if any configuration step throws, the stack trace is
     * printed and the client is built with only the steps that succeeded.
     */
    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client;

        try {
            builder.sslSocketFactory(HttpSslFactory.create());
            builder.addInterceptor(new RetryInterceptors.RetryInterceptor(1));
            builder.dns(new HttpDnsResolver(BusinessConfig.getAppContext(), BusinessConfig.debugEnabled));

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        client = builder.build();
        return client;
    }
}
