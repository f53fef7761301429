package com.youku.raptor.framework.model.parser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What reading a node tree needs by level and type: the class of each type's data (and of each
 * level's style), and the node parsers that adjust nodes after they are read.
 */
public class NodeParserManager {

    private static final NodeParserManager globalInstance = new NodeParserManager();

    private final Map<String, Class<? extends Serializable>> dataClasses = new HashMap<>();
    private final Map<Integer, Class<? extends Serializable>> defaultDataClasses = new HashMap<>();
    private final Map<Integer, Class<? extends Serializable>> styleClasses = new HashMap<>();
    private final Map<String, NodeParser> parsers = new HashMap<>();

    public static NodeParserManager getGlobalInstance() {
        return globalInstance;
    }

    private static String key(int level, String type) {
        return level + ":" + type;
    }

    public void registerDataClass(int level, String type, Class<? extends Serializable> cls) {
        dataClasses.put(key(level, type), cls);
    }

    /** The data class of a level's types that have none of their own. */
    public void registerDefaultDataClass(int level, Class<? extends Serializable> cls) {
        defaultDataClasses.put(level, cls);
    }

    public void registerStyleClass(int level, Class<? extends Serializable> cls) {
        styleClasses.put(level, cls);
    }

    public Class<? extends Serializable> getDataClass(int level, String type) {
        Class<? extends Serializable> cls = dataClasses.get(key(level, type));
        return cls != null ? cls : defaultDataClasses.get(level);
    }

    public Class<? extends Serializable> getStyleClass(int level) {
        return styleClasses.get(level);
    }

    public void registerNodeParser(int level, String type, NodeParser parser) {
        parsers.put(key(level, type), parser);
    }

    public NodeParser getNodeParser(int level, String type) {
        return parsers.get(key(level, type));
    }
}
