package com.youku.tv.detail.manager;

import com.yunos.tv.image.ImageLoader;

/**
 * What the detail page keeps in memory while shown: its pictures. They are let go when the page
 * stops.
 */
public class DetailCacheManager {

    public static void clear() {
        ImageLoader.clearMemoryCache();
    }
}
