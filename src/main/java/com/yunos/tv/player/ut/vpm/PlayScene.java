package com.yunos.tv.player.ut.vpm;

import android.os.SystemClock;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.HashMap;
import java.util.Map;

/**
 * The scene of one play session (psid): how it came about (step, level, mode, type), what was
 * preloaded for it and what the shuttle proxy did. Committed as the "playScene" point at VV end.
 */
public class PlayScene implements PlaySummaryInfo {
    public String psid;
    /** elapsedRealtime when the scene was made; scenes older than an hour are dropped. */
    public long createTime = SystemClock.elapsedRealtime();
    public int step;
    public int level;
    public int mode;
    public int type;
    public String videoFormat;
    public String vid;
    public String playCore;
    public MotuMediaType mediaType;
    public MotuVideoCode videoCode;
    private final PreloadScene preloadScene = new PreloadScene();
    private final ShuttleScene shuttleScene = new ShuttleScene();

    public PreloadScene getPreloadScene() {
        return preloadScene;
    }

    public ShuttleScene getShuttleScene() {
        return shuttleScene;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("videoFormat", videoFormat);
        map.put("mediaType", mediaType == null ? null : String.valueOf(mediaType.getValue()));
        map.put("videoCode", videoCode == null ? null : String.valueOf(videoCode.getValue()));
        map.put("playerCore", playCore);
        map.put("psid", psid);
        map.put("vid", vid);
        map.put("preloadScene", preloadScene.toString());
        map.put("shuttleScene", shuttleScene.toString());
        map.put("isPreload", preloadScene.isEmpty() ? "0" : "1");
        map.put("isShuttle", shuttleScene.isEmpty() ? "0" : "1");
        map.putAll(getExtraDimensions());
        return map;
    }

    @Override
    public Map getExtraDimensions() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("step", String.valueOf(step));
        map.put("level", String.valueOf(level));
        map.put("mode", String.valueOf(mode));
        map.put("type", String.valueOf(type));
        return map;
    }

    @Override
    public Map toDimensionValues() {
        return toMap();
    }
}
