/*
 * Fetches a JSON object from a CDN url on the caller's thread and takes its categories array. Gson
 * turns the array into category objects, and each channel is stamped with its category. The list
 * is then published both here and into CarouselDataCache's preload slot. Reads take a copy under
 * the lock.
 */
package com.youku.tv.carouse.preload;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.CdnDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel's categories preloaded from the CDN address the carousel is opened with
 * (`{"categories": [...]}`); they are the cache's preloaded categories. The selected ones are
 * those the user picked.
 */
public class CarouselCategoryLoader {
    private static final String TAG = "CarouselCategoryLoader";
    private static final CarouselCategoryLoader INSTANCE = new CarouselCategoryLoader();

    private List<ECarouselCategory> categories = new ArrayList<ECarouselCategory>();

    public static CarouselCategoryLoader getInstance() {
        return INSTANCE;
    }

    /** Loads the categories at url; without an answer the earlier ones stay. */
    public void loadFromCdn(String url) {
        // An empty url makes no request; an empty answer keeps the earlier categories.
        String result = TextUtils.isEmpty(url) ? null : CdnDao.syncPullDataFromCdn(url);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONArray array = new JSONObject(result).optJSONArray("categories");
            // An answer without a categories array changes nothing.
            if (array == null) {
                return;
            }
            List<ECarouselCategory> loaded = BaseDNSDao.getGson().fromJson(array.toString(),
                    new TypeToken<List<ECarouselCategory>>() {
                    }.getType());
            for (ECarouselCategory category : loaded) {
                if (category.channels != null) {
                    for (ECarouselChannel channel : category.channels) {
                        // Each channel learns its category and rebuilds its time line before the
                        // list is published, so readers never see it half set.
                        channel.belongCategoryId = category.id;
                        channel.updateTimeLine(false);
                    }
                }
            }
            // The whole list is swapped under the same lock that the getters take.
            synchronized (this) {
                categories = loaded;
            }
            CarouselDataCache.getInstance().setPreloadCategoryList(loaded);
        } catch (Exception e) {
            Logger2.w(TAG, "loadFromCdn failed: " + e);
        }
    }

    public synchronized List<ECarouselCategory> getAllCategories() {
        // A copy of the list; the category objects themselves are shared.
        return new ArrayList<ECarouselCategory>(categories);
    }

    public synchronized List<ECarouselCategory> getSelectedCategories() {
        List<ECarouselCategory> selected = new ArrayList<ECarouselCategory>();
        for (ECarouselCategory category : categories) {
            // Filtered by each category's selected flag; the result is empty when none is selected
            // or nothing has loaded.
            if (category.selected) {
                selected.add(category);
            }
        }
        return selected;
    }
}
