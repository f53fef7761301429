/*
 * parse finds the node object in the text, readNode builds the tree top-down and sets each parent
 * and level, verify drops invalid children, and prepare walks the tree bottom-up. In that walk
 * each node's registered parser, and then each listener, sees children that are already prepared.
 * The manager fixed at construction supplies the data classes, style classes and node parsers, and
 * every call on the instance shares the one listener list.
 */
package com.youku.uikit.model.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.foundation.xjson.impl.JsonConverter;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ELayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.entity.EReport;
import com.youku.raptor.framework.model.entity.EStyle;
import com.youku.raptor.framework.model.parser.NodeParserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a node tree from the server's JSON: each node's id, type, level, next flag, its data (of
 * the class the parser manager names for its level and type), style, report, layout and children.
 * prepareNode links each child to its parent, runs the node parsers registered for its level and
 * type, and tells the listeners of each node.
 */
public class NodeParser {

    public interface NodeParserListener {
        void onNode(ENode node);
    }

    private final NodeParserManager manager;
    private final List<NodeParserListener> listeners = new ArrayList<>();

    public NodeParser(NodeParserManager manager) {
        // Never null: a null argument falls back to the global manager, so the lookups below call
        // it directly.
        this.manager = manager != null ? manager : NodeParserManager.getGlobalInstance();
    }

    /**
     * Replaces all listeners with this one; a null argument leaves none.
     */
    public void setListener(NodeParserListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void addListener(NodeParserListener listener) {
        // Null and already added listeners are ignored, so each one hears of a node once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The node of the JSON text: an object that is the node, or whose "data" or "result" member
     * is. Invalid children are dropped (verify); null where the text holds no node.
     */
    public ENode parse(String json, boolean prepare) {
        ENode node = null;
        try {
            // Any RuntimeException from here on gives null instead of a partial tree. That covers
            // a bad number or boolean in the JSON, a failing verify or node parser, and a listener
            // that throws.
            JsonElement element = JsonParser.parseString(json);
            JsonObject object = findNodeObject(element);
            if (object != null) {
                // The root is read without a parent, so if it has no level member it becomes a
                // page node.
                node = readNode(object, null);
                node.verify();
                if (prepare) {
                    node = prepare(node);
                }
            }
        } catch (RuntimeException e) {
            Logger2.w("NodeParser", "parse failed: " + e);
            node = null;
        }
        return node;
    }

    private JsonObject findNodeObject(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        // A node is any object with a level or nodes member. Otherwise data, result and model are
        // searched in that order, depth-first, so {"data":{"result":{"nodes":[]}}} yields the
        // inner object.
        if (object.has("level") || object.has("nodes")) {
            return object;
        }
        for (String key : new String[]{"data", "result", "model"}) {
            JsonObject inner = findNodeObject(object.get(key));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private ENode readNode(JsonObject object, ENode parent) {
        Gson gson = JsonConverter.getInstance().getGson();
        ENode node = new ENode();
        node.id = string(object, "id");
        String type = string(object, "type");
        node.type = type != null ? type : "";
        // Without a level member a node takes its parent's level plus one, e.g. a child of a level
        // 2 node gets 3.
        node.level = object.has("level") ? object.get("level").getAsInt() : (parent != null ? parent.level + 1 : ENode.LEVEL_PAGE);
        node.next = object.has("next") && object.get("next").getAsBoolean();
        node.parent = parent;
        JsonElement data = object.get("data");
        if (data != null && data.isJsonObject()) {
            // The data class depends on both level and type. When none is registered the node
            // still gets an EData, with s_data left null.
            Class<? extends Serializable> cls = manager.getDataClass(node.level, node.type);
            node.data = new EData();
            if (cls != null) {
                node.data.s_data = gson.fromJson(data, cls);
            }
        }
        JsonElement style = object.get("style");
        Class<? extends Serializable> styleClass = manager.getStyleClass(node.level);
        // The style class depends only on level; without one the style member is ignored and
        // node.style stays unset.
        if (style != null && style.isJsonObject() && styleClass != null) {
            node.style = new EStyle(gson.fromJson(style, styleClass));
        }
        JsonElement report = object.get("report");
        if (report != null && report.isJsonObject()) {
            node.report = gson.fromJson(report, EReport.class);
        }
        JsonElement layout = object.get("layout");
        if (layout != null && layout.isJsonObject()) {
            node.layout = gson.fromJson(layout, ELayout.class);
        }
        JsonElement nodes = object.get("nodes");
        if (nodes != null && nodes.isJsonArray()) {
            node.nodes = new ArrayList<>();
            for (JsonElement child : nodes.getAsJsonArray()) {
                // Non-object entries are skipped, so child positions may differ from those in the
                // JSON array.
                if (child.isJsonObject()) {
                    node.nodes.add(readNode(child.getAsJsonObject(), node));
                }
            }
        }
        return node;
    }

    private static String string(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Links children to parents, runs the registered node parsers and tells the listeners. */
    public void prepareNode(ENode node) {
        prepare(node);
    }

    private ENode prepare(ENode node) {
        if (node == null) {
            return null;
        }
        ENode current = node;
        if (node.nodes != null) {
            // Children are prepared first. A child's parser may replace it through set on this
            // same list, which keeps its size, so the index loop still reaches every child.
            for (int i = 0; i < node.nodes.size(); i++) {
                ENode child = node.nodes.get(i);
                child.parent = node;
                prepareNode(child);
            }
        }
        com.youku.raptor.framework.model.parser.NodeParser parser = manager.getNodeParser(node.level, node.type);
        if (parser != null) {
            ENode parsed = parser.parseNode(node.parent, node);
            // A replacement takes the node's place in its parent's list and gets that parent. A
            // null result, or the same node, keeps the original.
            if (parsed != null && parsed != node && node.parent != null && node.parent.nodes != null) {
                int pos = node.parent.nodes.indexOf(node);
                if (pos >= 0) {
                    node.parent.nodes.set(pos, parsed);
                    parsed.parent = node.parent;
                    current = parsed;
                }
            }
            // A node without a parent has no list to update, so its replacement is only returned.
            if (parsed != null && parsed != node && node.parent == null) {
                current = parsed;
            }
        }
        // Listeners hear of children before parents, and of the replacement if there was one.
        // Iterating a copy lets a listener add listeners during the call.
        for (NodeParserListener listener : new ArrayList<>(listeners)) {
            listener.onNode(current);
        }
        return current;
    }
}
