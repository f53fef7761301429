package com.youku.tv.common.data.feiben;

import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.feiben.FeiBenRequestItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the feiben service for the play data of the programs a home tab's page shows, kept under
 * the tab (the home's store); the first page's data replaces the home's data kept before.
 */
public class FeiBenPageSync {

    public static void syncPage(String tabId, ENode page, boolean firstPage) {
        Set<FeiBenRequestItem> items = new HashSet<>();
        FeiBenDataHelper.collect(page, items);
        if (items.isEmpty()) {
            return;
        }
        if (firstPage) {
            FeiBenDataManager.getInstance().clearData(FeiBenDataManager.FLAG_CLEAR_HOME_DATA);
        }
        FeiBenDataManager.getInstance().updateData(items, null, FeiBenDataManager.FROM_HOME, tabId);
    }
}
