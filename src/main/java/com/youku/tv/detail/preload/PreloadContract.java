package com.youku.tv.detail.preload;

import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.EnhanceVideoType;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.playvideo.retry.RetryCounter;

import java.util.List;

/**
 * What the detail page asks of its video preloader (VideoPreloader): the program and its
 * episodes to preload, the next or a chosen episode's play data, and the events that make
 * preloaded data stale (a purchase, a lost network).
 */
public interface PreloadContract {

    interface DetailListener {
        void setProgramList(List<ProgramRBO> programList);

        void preloadNext();

        void preloadPlay(int index, String vid);

        void preloadYoukuData2(int index, boolean isToPlay, EnhanceVideoType currentStreamType, ProgramRBO program,
                boolean needCheckLoginPlay);

        void setPlayType(VideoPlayType type);

        void setCurrentProgram(ProgramRBO currentProgram);

        int getSequenceIndex();

        void setSequenceIndex(int value);

        void setExtraVideo(String videoId, boolean toPlay, SequenceRBO sequence);

        String getPlayVideoId();

        void setPlayInfoProvider(RetryCounter provider);

        void onBuyResult(boolean isBuySuccess);

        void onShuttleEvent(ShuttleEvent event);

        void invalidVideoData();

        void onBuyComplete();

        void onNetworkDisconnected();

        void onPayConfirmed();
    }
}
