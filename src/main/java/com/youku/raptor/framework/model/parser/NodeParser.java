package com.youku.raptor.framework.model.parser;

import com.youku.raptor.framework.model.entity.ENode;

/**
 * Adjusts a node of one level and type after it is read (e.g. picks the module's children for
 * the user's state). Returns the node to keep.
 */
public abstract class NodeParser {
    public abstract ENode parseNode(ENode parent, ENode node);
}
