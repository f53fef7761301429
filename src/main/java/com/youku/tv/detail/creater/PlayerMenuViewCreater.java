/*
 * Inflates the player_menu layout, detached with a null root, for the base creator under view type
 * 905. getCacheCount and getDelayTime are not overridden, so the base class values apply.
 */
package com.youku.tv.detail.creater;

import android.view.LayoutInflater;
import android.view.View;

import com.yunos.tv.util.BaseViewCreater;
import com.yunos.tv.yingshi.boutique.R;

public class PlayerMenuViewCreater extends BaseViewCreater {

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }
    
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.player_menu, null);
    }
    
    @Override
    public int getViewType() {
        return 905;
    }
}
