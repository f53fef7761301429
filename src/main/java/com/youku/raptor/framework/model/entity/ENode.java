/*
 * Models one node of a four-level tree: page, module, component and item. Each node keeps its
 * children in nodes and a back link in parent. The add and update methods set that link on every
 * node they insert, and they ignore null nodes and nodes whose level is outside 0 to 3. verify
 * walks the tree from the bottom up and prunes any child that is null or fails isValid. Because
 * isValid judges a non-item node by its children, calling verify on the root leaves only subtrees
 * that pass the level rules.
 */
package com.youku.raptor.framework.model.entity;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Iterator;

public class ENode
        extends BaseEntity {
    /**
     * Log tag for the warnings written by isValid and verify.
     */
    protected String TAG = "ENode";

    public final static int LEVEL_PAGE = 0;
    public final static int LEVEL_MODULE = 1;
    public final static int LEVEL_COMPONENT = 2;
    public final static int LEVEL_ITEM = 3;

    public String id;
    public String type = "";
    public int level;
    public EData data;
    public EReport report;
    public EStyle style;
    public ELayout layout;
    public ArrayList<ENode> nodes;
    public ENode parent;

    public boolean next;

    /**
     * Cached result of toString; it is transient, so Java serialization skips it.
     */
    private transient String toString;

    @Override
    public boolean isValid() {
        boolean isValid = true;
        if (isItemNode()) {
            // An item is valid only with a non-empty type and a data object that reports itself
            // valid; its children are not looked at.
            isValid = !TextUtils.isEmpty(type) && data != null && data.isValid();
        } else if (isValidLevel(level)) {
            if (nodes != null && nodes.size() > 0) {
                final int size = nodes.size();
                // i ends as the length of the run of valid children from the front, because the
                // scan stops at the first null or invalid child. Example: children [valid,
                // invalid, valid] leave i = 1.
                int i = 0;
                while (i < size && nodes.get(i) != null && nodes.get(i).isValid()) {
                    i++;
                }
                // A component needs every child valid (i == size), while a page or module needs
                // only its first child valid. So the example above fails for a component and
                // passes for a module.
                if (isComponentNode()) {
                    isValid = i == size;
                } else {
                    isValid = i > 0;
                }
            } else {
                // A non-item node at a known level with no children is valid as soon as it carries
                // data.
                isValid = data != null;
            }
        } else {
            isValid = false;
        }
        if (!isValid) {
            Logger2.w(TAG, "invalid node: " + this);
        }
        return isValid;
    }

    public boolean isPageNode() {
        return level == LEVEL_PAGE;
    }

    public boolean isModuleNode() {
        return level == LEVEL_MODULE;
    }

    public boolean isComponentNode() {
        return level == LEVEL_COMPONENT;
    }

    public boolean isItemNode() {
        return level == LEVEL_ITEM;
    }

    public boolean hasNodes() {
        return nodes != null && nodes.size() > 0;
    }

    public void addNode(ENode node) {
        if (node == null || !isValidLevel(node.level)) {
            return;
        }
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        nodes.add(node);
        node.parent = this;
    }

    /**
     * pos follows ArrayList.add rules: it must be from 0 to size, or an IndexOutOfBoundsException
     * is thrown.
     */
    public void addNode(int pos, ENode node) {
        if (node == null || !isValidLevel(node.level)) {
            return;
        }
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        nodes.add(pos, node);
        node.parent = this;
    }

    public void updateNode(int pos, ENode node) {
        if (node == null || !isValidLevel(node.level)) {
            return;
        }
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        // When pos is at or past the size nothing is removed, so the add below appends for pos ==
        // size and throws for any larger pos.
        if (nodes.size() > pos) {
            nodes.remove(pos);
        }
        nodes.add(pos, node);
        node.parent = this;
    }

    // Replaces the child with the same level and id, or searches the subtree for it
    public void updateNode(ENode node) {
        if (!hasNodes() || node == null || !isValidLevel(node.level)) {
            return;
        }
        // A match needs the same level and an equal id (TextUtils.equals, so two null ids match),
        // and only the first matching direct child is taken.
        int pos = -1;
        for (int i = 0; i < nodes.size(); i++) {
            if (node.level == nodes.get(i).level && TextUtils.equals(nodes.get(i).id, node.id)) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            nodes.remove(pos);
            // Goes through addNode so the replacement's parent is set to this node.
            addNode(pos, node);
        } else {
            // With no direct match, every child repeats the search in its own subtree.
            for (int i = 0; i < nodes.size(); i++) {
                nodes.get(i).updateNode(node);
            }
        }
    }

    /**
     * Finds the position by identity; returns -1 when the node is detached or missing from the
     * parent's list.
     */
    public int getPosInParent() {
        if (parent == null || parent.nodes == null) {
            return -1;
        }
        for (int i = 0; i < parent.nodes.size(); i++) {
            if (parent.nodes.get(i) == this) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first sibling with an equal id, which can be a different node
     * from this one when ids repeat.
     */
    public int getPosInParentById() {
        if (parent == null || parent.nodes == null) {
            return -1;
        }
        for (int i = 0; i < parent.nodes.size(); i++) {
            if (TextUtils.equals(parent.nodes.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        // The built string is never empty, so every call after the first returns the cache, and
        // later changes to level, id or type do not show.
        if (!TextUtils.isEmpty(toString)) {
            return toString;
        }
        toString = getLevelName(level) + "[ID-" + id + "|TYPE-" + type + "]";
        return toString;
    }

    @Override
    public ENode verify() {
        if (isItemNode()) {
            return this;
        }

        if (nodes == null) {
            return this;
        }

        // Each child is verified first, so its own subtree is pruned before its validity is
        // judged. The index advances only when a child stays, because remove shifts the next child
        // into slot i. This node's own validity is left to the caller.
        int i = 0;
        while (i < nodes.size()) {
            ENode node = nodes.get(i);
            if (node == null || !node.verify().isValid()) {
                Logger2.w(TAG, "remove node: " + node);
                nodes.remove(i);
            } else {
                i++;
            }
        }
        return this;
    }

    public static boolean isValidLevel(int level) {
        return level >= LEVEL_PAGE && level <= LEVEL_ITEM;
    }

    /**
     * Searches only direct children; the first id match wins.
     */
    public int getChildPosById(String pagerId) {
        if (nodes == null || nodes.size() == 0) {
            return -1;
        }
        for (int i = 0; i < nodes.size(); i++) {
            if (TextUtils.equals(pagerId, nodes.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string for levels outside 0 to 3.
     */
    public static String getLevelName(int level) {
        String name = "";
        switch (level) {
            case LEVEL_PAGE:
                name = "PageNode";
                break;
            case LEVEL_MODULE:
                name = "ModuleNode";
                break;
            case LEVEL_COMPONENT:
                name = "ComponentNode";
                break;
            case LEVEL_ITEM:
                name = "ItemNode";
                break;
            default:
                break;
        }
        return name;
    }

    public static boolean isComponentNodeAndChildrenLayoutValid(ENode node) {
        // Checks only that the node is non-null and has children, then delegates; the node's level
        // is not checked.
        if (node == null || !node.hasNodes()) {
            return false;
        }
        return isChildrenLayoutValid(node);
    }

    public static boolean isChildrenLayoutValid(ENode parent) {
        // A childless item is valid only with a valid layout. A node whose nodes is null passes, a
        // node with an empty list passes, and otherwise every child must pass recursively.
        // Example: a component whose two items both have layouts, one of them invalid, yields
        // false.
        if (parent.level == ENode.LEVEL_ITEM && !parent.hasNodes()) {
            if (parent.layout != null && parent.layout.isValid()) return true;
            return false;
        }

        if (parent.nodes == null) {
            return true;
        }
        for (ENode child : parent.nodes) {
            if (!isChildrenLayoutValid(child)) {
                return false;
            }
        }
        return true;
    }
}
