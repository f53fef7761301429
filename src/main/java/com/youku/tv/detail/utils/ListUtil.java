package com.youku.tv.detail.utils;

import com.youku.raptor.framework.model.entity.ENode;

/**
 * Checks of the page nodes (ENode) the detail page builds its lists from.
 */
public class ListUtil {

    /** A node with no children to show. */
    public static boolean isEmpty(ENode node) {
        return node == null || node.nodes == null || node.nodes.isEmpty();
    }

    /** A node that can be shown: it has a type and data or children. */
    public static boolean isValidNode(ENode node) {
        return node != null && node.type != null && (node.data != null || !isEmpty(node));
    }
}
