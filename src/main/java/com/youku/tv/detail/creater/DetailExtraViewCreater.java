/*
 * Supplies the extra detail section as an ItemExtraDetail. When the base creator asks for a view,
 * onCreateView hands off to createView. The overrides report view type 68, cache count 1 and delay
 * 2000.
 */
package com.youku.tv.detail.creater;

import android.util.Log;
import android.view.LayoutInflater;

import com.youku.tv.detail.component.item.ItemBaseDetail;
import com.youku.tv.detail.component.item.ItemExtraDetail;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.BaseViewCreater;

public class DetailExtraViewCreater extends BaseViewCreater {
    public static final int VIEW_TYPE_DETAIL_EXTRA = 68;
    
    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }
    
    /**
     * With no inflater this logs an error and returns null. Otherwise the item is built on the
     * application context from BusinessConfig, not on the inflater's own context.
     */
    protected ItemBaseDetail createView(LayoutInflater inflater) {
        if (inflater == null) {
            Log.e("DetailExtraCreater_7.5", "DetailExtraCreater createView inflater == null");
            return null;
        }
        ItemExtraDetail detailExtra = new ItemExtraDetail(BusinessConfig.getAppContext(), inflater);
        
        Log.e("DetailExtraCreater_7.5", "DetailExtraCreater createView");
        
        return detailExtra;
    }
    
    @Override
    public int getViewType() {
        Log.e("DetailExtraCreater_7.5", "DetailExtraCreater getViewType : " + VIEW_TYPE_DETAIL_EXTRA);
        return VIEW_TYPE_DETAIL_EXTRA;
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
