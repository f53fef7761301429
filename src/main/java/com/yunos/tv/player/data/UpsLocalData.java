package com.yunos.tv.player.data;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import io.reactivex.Observable;

/**
 * The play service answers kept on the device: none are kept, so a request always goes on to the
 * network (UpsRepositoryData keeps answers in memory itself).
 */
public class UpsLocalData implements IVideoData<UpsParams> {

    @Override
    public Observable<VideoResult<YoukuVideoInfo>> getVideoInfo(IVideoDataParams<UpsParams> params, boolean useMem) {
        return Observable.empty();
    }

    @Override
    public void saveVideoInfo(IVideoDataParams<UpsParams> params, VideoResult<YoukuVideoInfo> videoResult) {
    }

    @Override
    public void invalid(IVideoDataParams<UpsParams> params) {
    }

    @Override
    public void onEvent(ShuttleEvent event) {
    }

    @Override
    public void reportAtcLog(AtcLogType logType, UpsAtcBean atcBean) {
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase upsRequestCase, UpsAtcBean atcVVBean) {
    }
}
