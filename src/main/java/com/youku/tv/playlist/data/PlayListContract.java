/*
 * Declares the two sides of the playlist screen. The view receives playlist, catalog
 * recommendation, loading and error callbacks; the presenter starts both loads.
 */
package com.youku.tv.playlist.data;

import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListCatalogRecInfo;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.yunos.tv.common.BasePresenter;

import java.util.List;

public class PlayListContract
{
    public static interface View2<T extends Presenter>
    {
        void showPlayListData(PlayListInfo playListInfo);

        void showCatalogRecData(PlayListCatalogInfo info,List<PlayListCatalogRecInfo> list);

        void showLoading();

        void hideLoading();

        void showError(Throwable e);

        /**
         * The presenter calls this in its constructor so the view can reach it.
         */
        void attachPresenter(T presenter);
    }


    public static interface Presenter extends BasePresenter
    {
        void loadPlayListData(String playListId, List<String> playListNav, List<String> categoryIdNav, String ChannelId, String aggregation);

        void loadCatalogRecData(PlayListCatalogInfo info);
    }
}
