/*
 * Requests contextual ads for a playing video. It builds a request from the video info, logs the
 * attempt with its vid and session, sends it as request type 24, and reports either the elapsed
 * time or the error code. The caller's callback gets the result only when the response is valid.
 */
package com.youku.xadsdk.c.request;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alimm.xadsdk.base.callback.RequestCallback;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.request.AdRequestManager;
import com.alimm.xadsdk.request.builder.CustomAdRequestInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.base.report.AdStatsReporter;
import com.youku.xadsdk.base.net.PlayerAdInfoFiller;
import com.youku.xadsdk.base.util.AdInfoValidator;

import java.util.HashMap;

public class AdRequestLoader extends BaseAdLoader {

    public AdRequestLoader(String sessionId) {
        super(sessionId);
    }

    public void request(@NonNull VideoInfo videoInfo, @Nullable BaseAdLoader.Callback<AdvInfo> callback) {
        doRequest(callback, videoInfo);
    }

    private void doRequest(@Nullable final BaseAdLoader.Callback<AdvInfo> callback, @NonNull VideoInfo videoInfo) {
        // elapsedRealtime keeps the measured duration free of wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        CustomAdRequestInfo requestInfo = new CustomAdRequestInfo();
        requestInfo.setSessionId(videoInfo.sessionId).setNeedAddCookie(true);
        requestInfo.setIndex(-1);
        PlayerAdInfoFiller.fillRequestInfo(requestInfo, videoInfo, "SCENE_CONTEXT");
        // The request is logged before it is sent, so it is counted whatever the outcome.
        reportSession(videoInfo);
        AdRequestManager.getInstance().request(24, requestInfo, new RequestCallback() {
            @Override
            public void onSuccess(Object content, Object reqParam, String reqUrl) {
                AdvInfo advInfo = (AdvInfo) content;
                AdStatsReporter.reportDuration(24, SystemClock.elapsedRealtime() - startTime);
                // The callback runs only for a valid response; on failure or invalid data it is
                // not called at all.
                if (AdInfoValidator.isValid(advInfo)) {
                    if (callback != null) {
                        callback.onResult(advInfo);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                AdStatsReporter.reportError(24, errorCode);
            }
        });
    }

    private void reportSession(VideoInfo videoInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", videoInfo.vid);
        params.put("session_id", videoInfo.sessionId);
        AdStatsReporter.reportRequest(24, params);
    }

}
