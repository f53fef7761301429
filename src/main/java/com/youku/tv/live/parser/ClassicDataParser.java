package com.youku.tv.live.parser;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.item.EItemClassicData;

/** The classic item data of a live item's node; an empty one where the node holds none. */
public class ClassicDataParser {

    public static EItemClassicData parse(ENode node) {
        if (node != null && node.data != null && node.data.s_data instanceof EItemClassicData) {
            return (EItemClassicData) node.data.s_data;
        }
        return new EItemClassicData();
    }
}
