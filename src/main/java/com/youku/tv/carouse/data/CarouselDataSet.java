package com.youku.tv.carouse.data;

import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.preload.CarouselDataCache;
import com.yunos.tv.common.log.Logger2;

import java.util.List;

/**
 * The carousel's categories and channels as the cache holds them, opened on one category (or the
 * first): the channels to choose from, and the channels of the category of a channel.
 */
public class CarouselDataSet {
    private static final String TAG = "CarouselDataSet";
    private final String categoryId;

    public CarouselDataSet(String categoryId) {
        this.categoryId = categoryId;
    }

    /** The channels of the category opened on, null without data. */
    public List<ECarouselChannel> getChoiceChannels() {
        List<ECarouselCategory> categories = CarouselDataCache.getInstance().getCategories();
        for (ECarouselCategory category : categories) {
            if (categoryId == null || categoryId.equals(category.id)) {
                return category.channels;
            }
        }
        return null;
    }

    /** The channels of the category that holds the channel, null when none does. */
    public List<ECarouselChannel> getModuleChannels(String channelId) {
        for (ECarouselCategory category : CarouselDataCache.getInstance().getCategories()) {
            if (category.channels != null) {
                for (ECarouselChannel channel : category.channels) {
                    if (channelId != null && channelId.equals(channel.id)) {
                        return category.channels;
                    }
                }
            }
        }
        return null;
    }

    /** Loads the categories again from the gateway. */
    public void reload() {
        try {
            CarouselDataSource.getCategoryList(null);
        } catch (Exception e) {
            Logger2.w(TAG, "reload failed: " + e);
        }
    }
}
