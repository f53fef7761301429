/*
 * Turns topic lists into ENode trees for the UI, and scales pixel sizes by screen size.
 * convertTopicList wraps one child node per topic. Each child is built by convertTopicItem as a
 * level-3 TOPIC item, with the topic fields copied into an extra JSON object and the scm value
 * placed in a report.
 */
package com.youku.tv.catalog.util;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.yunos.tv.util.MapUtils;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.entity.EReport;
import com.youku.tv.catalog.entity.ETopicItem;
import com.youku.tv.catalog.entity.ETopicItemList;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.util.ResUtil;

import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

public final class TopicNodeConverter {

    // Scales a size designed for a 1080 base by an integral screen factor; falls back to the raw size
    public static int scaleForScreen(final Context context, final int size) {
        int screenSize = NetworkUtil.getScreenSize(context);
        // Integer division: a value of 1920 gives 1, so size comes back unchanged; 2160 gives 2
        // and doubles size; anything below 1080 gives 0.
        int horizontal = screenSize / 1080;
        int dimen = (int) ((float) horizontal * size);
        dimen = dimen == 0 ? size : dimen;
        return dimen;
    }

    /**
     * Returns null when the list or its data field is null. Otherwise it returns a root with no
     * parent and next false, whose children keep the input order, one per item.
     */
    public static ENode convertTopicList(ETopicItemList data) {
        ENode node = null;
        if (data != null && data.data != null) {
            node = new ENode();
            node.next = false;
            node.parent = null;

            final int size = data.data.size();
            ArrayList<ENode> nodes = new ArrayList<ENode>(size);
            for (int i = 0; i < size; i++) {
                nodes.add(convertTopicItem(data.data.get(i)));
            }
            node.nodes = nodes;
        }
        return node;
    }

    /**
     * Copies name, topicId and iconUrl into the visible item data, and the fuller set of topic
     * fields into extra.xJsonObject.
     */
    private static ENode convertTopicItem(ETopicItem item) {
            ENode node = new ENode();
            node.level = 3;
            node.type = String.valueOf(0);
            node.data = new EData();
            EItemClassicData data = new EItemClassicData();
            data.bizType = "TOPIC";
            data.title = item.name;
            data.extraId = item.topicId ;
            data.bgPic = item.iconUrl;
            data.extra = new EExtra();
            XJsonObject xJsonObject = null;
            // If any put throws, the partly filled object is dropped and an empty one is stored
            // instead, so extra never holds a half-built set.
            try {
                xJsonObject = new XJsonObject();
                xJsonObject.put("topicType", item.topicType);
                xJsonObject.put("topicId", item.topicId);
                xJsonObject.put("name", item.name);
                xJsonObject.put("picUrl", item.picUrl);
                xJsonObject.put("picUrl2", item.picUrl2);
                xJsonObject.put("animUrl", item.animUrl);
                xJsonObject.put("template", item.template);
                // The mark value is "2|" followed by the localized topic string.
                xJsonObject.put("mark", "2|" + ResUtil.getString(R.string.topic));
            } catch (Exception e) {
                Logger2.e("Catalog.util",
                        "toENode, uri can't be parsed as json, it should be an url: ");
                xJsonObject = new XJsonObject();
            }
            data.extra.xJsonObject = xJsonObject;
            node.data.s_data = data;

            EReport report = new EReport();
            // Carries the item's scm into the node's report map.
            MapUtils.putValue(report.getMap(), "scm", item.scm);
            node.report = report;
            return node;
    }
}
