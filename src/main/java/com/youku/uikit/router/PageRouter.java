package com.youku.uikit.router;

import android.content.Intent;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.ut.TBSInfo;

/** The router of a page: a clicked node is reported, then the screen of its URI is opened. */
public class PageRouter implements Router {

    @Override
    public void start(RaptorContext raptorContext, ENode node, TBSInfo tbsInfo) {
        start(raptorContext, node, tbsInfo, true);
    }

    @Override
    public void start(RaptorContext raptorContext, ENode node, TBSInfo tbsInfo, boolean report) {
        if (raptorContext == null || node == null) {
            return;
        }
        if (report && raptorContext.getReporter() != null) {
            raptorContext.getReporter().reportClick(node, tbsInfo);
        }
        Intent intent = new IntentBuilder().build(raptorContext.getContext(), node);
        IntentRouter.startActivity(raptorContext, intent, node, tbsInfo);
    }
}
