/*
 * Declares the presenter and view pair for the carousel screen. The presenter's calls go down the
 * data levels: whole load, category, the channels of a category, a channel, then a video within
 * it. The view has a matching display method for each level, plus loading and error states.
 */
package com.youku.tv.carouse.presenter;

import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.yunos.tv.common.BasePresenter;

import java.util.List;

public class CarouselContract {
    public interface CarouselPresenter extends BasePresenter {
        void loadData();

        void onCategorySelected(String categoryId);

        void loadChannels(String categoryId);

        void onChannelSelected(String  channelId);

        /**
         * Takes both ids, so a channel's video can be loaded for a given video id.
         */
        void loadChannelVideo(String channelId, String videoId);

        void onVideoSelected(String videoId);
    }

    /**
     * Generic over the presenter type, so setPresenter accepts a specific presenter
     * implementation.
     */
    public interface CarouselView <T extends CarouselPresenter> {
        /**
         * 显示加载中提示
         */
        void showLoading();

        /**
         * 显示异常
         */
        void showLoadError(Throwable throwable);

        /**
         * 显示错误
         */
        void showChannelError(String channelId, Throwable throwable);
        /**
         * 显示错误
         */
        void showVideoError(String channelId, Throwable throwable);

        /**
         * 显示分组数据
         */
        void showCategories(List<ECarouselCategory> categories);

        /**
         * 显示频道列表
         */
        void showChannels(String cId, List<ECarouselChannel> channels);

        /**
         * 显示频道信息
         */
        void showChannel(ECarouselChannel eCarouselChannel);

        /**
         * 显示视频信息
         */
        void showVideo(String channelId, String videoId, boolean sceneChange);

        /**
         * 分组数据加载结束（成功或失败）
         */
        void onCategoryListFinished();

        /**
         * 设置 presenter
         */
        void setPresenter(T presenter);
    }


}
