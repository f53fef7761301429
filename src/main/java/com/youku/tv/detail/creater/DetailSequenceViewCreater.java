/*
 * Inflates the xuanji_dianshiju_lay layout as a detached ViewGroup for the base creator, with
 * cache count 1 and delay 2000.
 */
package com.youku.tv.detail.creater;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yunos.tv.util.BaseViewCreater;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 新造底框架《选集》
 * 
 */
public class DetailSequenceViewCreater extends BaseViewCreater {
    /**
     * This field is public, static and not final, so other code can change it. getViewType returns
     * whatever value it holds at the time of the call.
     */
    public static int viewType = 4386;

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }
    
    protected ViewGroup createView(LayoutInflater inflater) {
        Log.d("DetailSequenceVCreater", "DetailSequenceViewCreater==");
        return (ViewGroup) inflater.inflate(R.layout.xuanji_dianshiju_lay, null);
    }

    @Override
    public int getViewType() {
        return viewType;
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
