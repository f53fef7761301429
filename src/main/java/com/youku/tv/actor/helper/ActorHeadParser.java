package com.youku.tv.actor.helper;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.actor.entity.ActorHeadEntity;
import com.youku.uikit.model.entity.item.EItemBaseData;

/**
 * Reads the person off an actor page: the page's first item (its head) carries the person in its
 * extra data (name, homeplace, personType, occupation).
 */
public class ActorHeadParser {

    /** The person of the page, or null when the page has no head item with extra data. */
    public static ActorHeadEntity parse(ENode page) {
        ENode node = page;
        while (node != null && !node.isItemNode()) {
            node = node.hasNodes() ? node.nodes.get(0) : null;
        }
        if (node == null || node.data == null || !(node.data.s_data instanceof EItemBaseData)) {
            return null;
        }
        EItemBaseData data = (EItemBaseData) node.data.s_data;
        if (data.extra == null || data.extra.xJsonObject == null) {
            return null;
        }
        XJsonObject extra = data.extra.xJsonObject;
        return new ActorHeadEntity(extra.optString("name"), extra.optString("homeplace"),
                extra.optInt("personType"), extra.optString("occupation"));
    }
}
