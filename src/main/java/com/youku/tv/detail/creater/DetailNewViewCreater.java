/*
 * Inflates the whole detail_activity layout as one ViewGroup for the base creator to hold, and
 * warms up its top bar by asking it to pre-create its buttons. getView is overridden so callers
 * receive the held view through getViewGroup, already typed as a ViewGroup. View type is 1, cache
 * count 1, delay 2000.
 */
package com.youku.tv.detail.creater;

import com.yunos.tv.common.log.Logger2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.uikit.widget.TopBarView;
import com.yunos.tv.util.BaseViewCreater;
import com.yunos.tv.yingshi.boutique.R;

public class DetailNewViewCreater extends BaseViewCreater {
    public static final int VIEW_TYPE_DETAIL_NEW = 1;

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }

    @Override
    public Object getView() {
        return getViewGroup();
    }

    protected ViewGroup createView(LayoutInflater inflater) {
        // Inflating with a null root returns the layout's own root view, detached and with no
        // parent. The cast assumes that root is a ViewGroup.
        ViewGroup detailGroup = (ViewGroup) inflater.inflate(R.layout.detail_activity, null);
        
        Logger2.info("DetailViewCreater_7.5", "DetailViewNewCreater createView");

        View vToolBar = detailGroup.findViewById(R.id.detail_topbar);
        // The top bar is prepared only when the found view is a TopBarView. A missing view comes
        // back as null and is skipped.
        if (vToolBar instanceof TopBarView) {
            Logger2.info("DetailViewCreater_7.5", "DetailHeadCreater ToolBar preCreateButton");
            ((TopBarView)vToolBar).preCreateButton();
        }

        return detailGroup;
    }
    
    @Override
    public int getViewType() {
        Logger2.info("DetailViewCreater_7.5", "DetailViewNewCreater getViewType : " + VIEW_TYPE_DETAIL_NEW);
        return VIEW_TYPE_DETAIL_NEW;
    }

    @Override
    protected int getCacheCount() {
        return 1;
    }

    public ViewGroup getViewGroup() {
        return (ViewGroup) super.getView();
    }
    
    @Override
    public int getDelayTime() {
        return 2000;
    }
}
