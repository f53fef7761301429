/*
 * Keeps two category lists guarded by the instance lock. Each list is stored and handed out as a
 * fresh shallow copy, so callers cannot change what is kept. Setting null stores an empty list.
 */
package com.youku.tv.carouse.preload;

import com.youku.tv.carouse.entity.ECarouselCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel's categories kept in memory: those preloaded from the CDN when the carousel opens,
 * and the last ones the gateway answered.
 */
public class CarouselDataCache {
    private static final CarouselDataCache INSTANCE = new CarouselDataCache();

    /**
     * Filled by CarouselCategoryLoader after a CDN load.
     */
    private List<ECarouselCategory> preloadCategoryList = new ArrayList<ECarouselCategory>();
    private List<ECarouselCategory> cachedCategoryList = new ArrayList<ECarouselCategory>();

    public static CarouselDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<ECarouselCategory> getPreloadCategoryList() {
        return new ArrayList<ECarouselCategory>(preloadCategoryList);
    }

    public synchronized void setPreloadCategoryList(List<ECarouselCategory> categories) {
        preloadCategoryList = categories == null ? new ArrayList<ECarouselCategory>() : new ArrayList<ECarouselCategory>(categories);
    }

    public synchronized List<ECarouselCategory> getCachedCategoryList() {
        return new ArrayList<ECarouselCategory>(cachedCategoryList);
    }

    public synchronized void setCachedCategoryList(List<ECarouselCategory> categories) {
        cachedCategoryList = categories == null ? new ArrayList<ECarouselCategory>() : new ArrayList<ECarouselCategory>(categories);
    }

    /** The gateway's categories, else the preloaded ones. */
    public synchronized List<ECarouselCategory> getCategories() {
        // The gateway list wins when it is non-empty. Example: with no cached categories and five
        // preloaded ones, the five preloaded are returned.
        return new ArrayList<ECarouselCategory>(cachedCategoryList.isEmpty() ? preloadCategoryList : cachedCategoryList);
    }
}
