package com.youku.raptor.framework.listener;

import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.ut.TBSInfo;

/** Told of a page's item clicks after the item opened its target. */
public interface OnItemClickListener {

    void onItemClick(ENode node, TBSInfo tbsInfo);
}
