/*
 * Describes the youku.ott.playservice.getplayurl call. The setters fill the video id, system id,
 * system info and timestamp, and getTextParams turns them into text parameters. The answer is
 * parsed into YoukuOttPlayserviceGetplayurlResponse.
 */
package com.yunos.tv.player.top.request;

import com.taobao.api.TaobaoRequest;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;

import java.util.HashMap;
import java.util.Map;

/** The TOP request for a TaoTV program's play URLs, for third-party players. */
public class TaoTvTopInfoRequest implements TaobaoRequest<YoukuOttPlayserviceGetplayurlResponse> {
    private long timestamp;
    /**
     * This is a primitive, so an id that is never set is sent as "0" rather than left out.
     */
    private long videoId;
    private String systemId;
    private String systemInfo;

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getApiMethodName() {
        return "youku.ott.playservice.getplayurl";
    }

    @Override
    public Map<String, String> getTextParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Both longs are converted with String.valueOf, for example videoId 123 becomes "123". The
        // two string fields are put in as they are, null included.
        map.put("video_id", String.valueOf(videoId));
        map.put("system_id", systemId);
        map.put("system_info", systemInfo);
        map.put("timestamp", String.valueOf(timestamp));
        return map;
    }

    @Override
    public Class<YoukuOttPlayserviceGetplayurlResponse> getResponseClass() {
        return YoukuOttPlayserviceGetplayurlResponse.class;
    }
}
