package com.youku.uikit.router;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.ut.TBSInfo;

/** Opens what a clicked node points at. */
public interface Router {
    void start(RaptorContext raptorContext, ENode node, TBSInfo tbsInfo);

    /** The same; report says whether the click is reported (the default start reports it). */
    default void start(RaptorContext raptorContext, ENode node, TBSInfo tbsInfo, boolean report) {
        start(raptorContext, node, tbsInfo);
    }
}
