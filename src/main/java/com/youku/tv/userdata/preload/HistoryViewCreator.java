/*
 * ViewFactory that inflates the user history layout without a parent. It keeps a pool size of one
 * under view type 3206, the key HistoryPreloader uses to remove it.
 */
package com.youku.tv.userdata.preload;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yunos.tv.util.ViewFactory;
import com.yunos.tv.yingshi.boutique.R;

public class HistoryViewCreator extends ViewFactory {
    public static int viewType = 3206;

    @Override
    protected Object createViewObject(LayoutInflater inflater) {
        return createView(inflater);
    }

    protected ViewGroup createView(LayoutInflater inflater) {
        Log.d("HistoryViewCreator", "HistoryViewCreator==");
        // A null root means the layout's root layout_ attributes take effect only once the view is
        // added to a parent.
        return (ViewGroup) inflater.inflate(R.layout.activity_myyingshi_user, null);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    protected int getPoolSize() {
        return 1;
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
