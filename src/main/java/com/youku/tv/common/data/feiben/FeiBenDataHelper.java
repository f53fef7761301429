package com.youku.tv.common.data.feiben;

import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.feiben.FeiBenRequestItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the feiben service for the play data (CDN, m3u8) of the programs a loaded page shows, so
 * that a click on one of them can start at once: each item's kind and id, as the click looks them
 * up. The data of a first page replaces the data kept for other pages.
 */
public class FeiBenDataHelper {

    public static void updateModuleData(String source, ENode node, boolean firstPage) {
        Set<FeiBenRequestItem> items = new HashSet<>();
        collect(node, items);
        if (items.isEmpty()) {
            return;
        }
        if (firstPage) {
            FeiBenDataManager.getInstance().clearData(FeiBenDataManager.FLAG_CLEAR_NORMAL_DATA);
        }
        FeiBenDataManager.getInstance().updateData(items, null, FeiBenDataManager.FROM_OTHER, source);
    }

    static void collect(ENode node, Set<FeiBenRequestItem> items) {
        if (node == null) {
            return;
        }
        if (node.isItemNode() && node.data != null && node.data.s_data instanceof EItemClassicData) {
            EItemClassicData data = (EItemClassicData) node.data.s_data;
            if (!TextUtils.isEmpty(data.originalBizType) && !TextUtils.isEmpty(data.extraId)) {
                items.add(new FeiBenRequestItem(data.originalBizType, data.extraId));
            }
        }
        if (node.nodes != null) {
            for (ENode child : node.nodes) {
                collect(child, items);
            }
        }
    }
}
