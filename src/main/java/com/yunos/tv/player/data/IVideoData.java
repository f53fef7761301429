package com.yunos.tv.player.data;

import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.interaction.ScriptsRequest;

public interface IVideoData<T> {
    public static class VideoError {

    }
    public static class VideoResult<T> {

    }
    public static class VideoDataCache {

    }
    void invalid(IVideoDataParams p0);
    void onEvent(ShuttleEvent p0);
    Observable<IVideoData.VideoResult<MTopInteractionInfo>> getVideoInfo(IVideoDataParams<ScriptsRequest> p0, boolean p1);
    void reportAtcLog(AtcLogType p0, UpsAtcBean p1);
    void reportAtcVVLog(UpsRequestCase p0, e p1);
    void saveVideoInfo(IVideoDataParams p0, VideoResult p1);
}
