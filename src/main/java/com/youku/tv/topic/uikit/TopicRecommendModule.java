package com.youku.tv.topic.uikit;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The node parser of a topic page's recommend module (module type "47"): keeps the items of the
 * module's components, the other topics that the topic item shows under its programs.
 */
public class TopicRecommendModule extends NodeParser {

    public List<ENode> dataList = new ArrayList<ENode>();

    @Override
    public ENode parseNode(ENode parent, ENode node) {
        if (node != null && node.isModuleNode() && node.hasNodes()) {
            List<ENode> items = new ArrayList<ENode>();
            for (ENode component : node.nodes) {
                if (component.hasNodes()) {
                    items.addAll(component.nodes);
                }
            }
            dataList = items;
        }
        return node;
    }
}
