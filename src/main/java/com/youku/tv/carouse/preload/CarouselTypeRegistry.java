/*
 * Gives each carousel view an integer type id and builds one shared ViewTypeManager that holds a
 * holder object per view. getInstance creates the registry on first use and runs initAdapter.
 * initAdapter calls init before adding holders, and it fills the adapter only while it is still
 * null, so repeated calls keep the same holders.
 */
package com.youku.tv.carouse.preload;

import com.yunos.tv.util.ViewTypeManager;

/**
 * 轮播 类型注册表
 *
 */
public class CarouselTypeRegistry {
    /**
     * The ids run from 17 to 25 and then jump to 32 and 33. Each holder's getViewType returns one
     * of these constants.
     */
    public static final int TYPE_CAROUSEL_CHOICE = 17;
    public static final int TYPE_FORM_CAROUSEL_CHOICE = 18;
    public static final int TYPE_FORM_CAROUSEL_CHOICE_MINI = 19;
    public static final int TYPE_CAROUSEL_CHANNEL = 20;
    public static final int TYPE_CAROUSEL_CATEGORY = 21;
    public static final int TYPE_CAROUSEL_LOADING = 22;
    public static final int TYPE_CAROUSEL_MEDIA_CENTER = 23;
    public static final int TYPE_CAROUSEL_CHANNEL_INFO = 24;
    public static final int TYPE_CAROUSEL_BASE_LOADING = 25;
    public static final int TYPE_CAROUSEL_VIDEO_VIEW = 32;
    public static final int TYPE_CAROUSEL_VIDEO_INFO_HOLDER = 33;

    /**
     * Created by the first getInstance call. It is public and non-final, so outside code can read
     * or replace it.
     */
    public static CarouselTypeRegistry instance = null;

    public static CarouselTypeRegistry getInstance() {
        if (instance == null) {
            instance = new CarouselTypeRegistry();
            instance.initAdapter();
        }
        return instance;
    }

    public ViewTypeManager adapter = null;

    public void initAdapter() {
        if (adapter == null) {
            adapter = new ViewTypeManager();
            adapter.init();
            adapter.addViewType(new CarouselChoiceHolder());
            adapter.addViewType(new FormCarouselChoiceHolder());
            adapter.addViewType(new FormCarouselChoiceMiniHolder());
            adapter.addViewType(new CarouselChannelHolder());
            adapter.addViewType(new CarouselCategoryHolder());
            adapter.addViewType(new CarouselLoadingHolder());
            adapter.addViewType(new CarouselMediaCenterHolder());
            adapter.addViewType(new CarouselChannelInfoHolder());
            adapter.addViewType(new CarouselVideoViewHolder());
            adapter.addViewType(new VideoInfoCarouselHolder());
        }

    }
}
