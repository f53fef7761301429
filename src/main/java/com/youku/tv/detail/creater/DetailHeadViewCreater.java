/*
 * Supplies the head item of the detail page as an ItemHeadDetail built on the application context.
 * onCreateView hands off to createView, and the other overrides give view type 2, cache count 1
 * and delay 2000.
 */
package com.youku.tv.detail.creater;

import com.yunos.tv.common.log.Logger2;
import android.view.LayoutInflater;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.component.item.ItemBaseDetail;
import com.youku.tv.detail.component.item.ItemHeadDetail;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.BaseViewCreater;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 新造底框架《介绍头》
 * 
 */
public class DetailHeadViewCreater extends BaseViewCreater {
    public static final int VIEW_TYPE_DETAIL_HEAD = 2;

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }
    
    /**
     * A null inflater is logged and yields null instead of a view.
     */
    protected ItemBaseDetail createView(LayoutInflater inflater) {
        if (inflater == null) {
            Logger2.info("DetailHeadCreater_7.5", "DetailHeadCreater createView inflater == null");
            return null;
        }
        ItemHeadDetail detailHead = new ItemHeadDetail(BusinessConfig.getAppContext(), inflater);
        // In debug mode only, this logs the result of looking up the tvBoxVideoView child. The log
        // then shows whether the new head item already holds that view, or null if it does not.
        if (BusinessCommonConfig.debugMode && detailHead != null) {
            Logger2.info("DetailHeadCreater_7.5", "mVideoView form ViewCreater : " + detailHead.findViewById(R.id.tvBoxVideoView));
        }
        
        Logger2.info("DetailHeadCreater_7.5", "DetailHeadCreater createView");
        
        return detailHead;
    }
    
    @Override
    public int getViewType() {
        Logger2.info("DetailHeadCreater_7.5", "DetailHeadCreater getViewType : " + VIEW_TYPE_DETAIL_HEAD);
        return VIEW_TYPE_DETAIL_HEAD;
    }
    
    @Override
    protected int getCacheCount() {
        return 1;
    }
    
    @Override
    public int getDelayTime() {
        return 2000;
    }
}
