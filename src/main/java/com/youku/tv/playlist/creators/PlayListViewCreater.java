/*
 * Hands the whole play-list page view to the BaseViewCreater mechanism: createView logs and
 * inflates the activity layout, and the overrides report type key 822, a preload count of 1 and a
 * preload delay of 1000.
 */
package com.youku.tv.playlist.creators;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yunos.tv.util.BaseViewCreater;
import com.yunos.tv.yingshi.boutique.R;

public class PlayListViewCreater extends BaseViewCreater{
    public static int viewType = 822;

    @Override
    protected Object createView(LayoutInflater inflater) {
        return createPlayListView(inflater);
    }


    protected ViewGroup createPlayListView(LayoutInflater inflater) {
        Log.d("PlayListViewCreater", "PlayListViewCreater==");
        // Inflated with a null parent, so the view comes back unattached and its root layout
        // params are not applied.
        return (ViewGroup) inflater.inflate(R.layout.activity_play_list_layout, null);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    protected int getPreloadCount() {
        return 1;
    }

    @Override
    public int getPreloadDelay() {
        return 1000;
    }
}
