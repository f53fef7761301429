/*
 * Finds where a catalog with a given id sits in a list, so a caller can pick which catalog to show
 * first. A linear scan over the ids returns an index, with -1 when there is no list and 0 as the
 * fallback.
 */
package com.youku.tv.catalog.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.youku.tv.catalog.entity.ECatalog;
import com.yunos.tv.config.BusinessConfig;

import java.util.List;

public class CatalogIndexHelper {

    private static List<ECatalog> catalogList = null;

    /**
     * Returns -1 for a null or empty list and 0 when statDefaultId is empty; otherwise the first
     * element whose id equals it wins. With ids [a, b, c], "b" gives 1, while "x" finds no match
     * and targetIndex keeps its start value 0.
     */
    public static int getDefaultIndex(List<ECatalog> sourceList, String statDefaultId) {
        int targetIndex = 0;
        if ( sourceList == null || sourceList.size() == 0 ) {
            targetIndex = -1;
            return targetIndex;
        }
        if ( BusinessConfig.debugEnabled ) {
            Log.d("DataPreLoader", "getDefaultIndexFromCatalogList, defaultId: " + statDefaultId);
        }
        if ( !TextUtils.isEmpty(statDefaultId) ) {
            targetIndex = 0;
            int listSize = sourceList.size();
            for ( int i = 0; i < listSize; i++ ) {
                if (statDefaultId.equals(sourceList.get(i).id)) {
                    if ( BusinessConfig.debugEnabled ) {
                        Log.d("DataPreLoader", "getDefaultIndexFromCatalogList, hit " + statDefaultId + " on " + i);
                    }
                    targetIndex = i;
                    break;
                }
            }
            if ( targetIndex > (sourceList.size() - 1)) {
                targetIndex = 0;
                if ( BusinessConfig.debugEnabled ) {
                    Log.d("DataPreLoader", "getDefaultIndexFromCatalogList, miss " + statDefaultId + " return " + targetIndex);
                }
            }
        }
        return targetIndex;
    }
}
