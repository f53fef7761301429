package com.youku.tv.common.page;

import com.youku.uikit.model.parser.NodeParser;

/** Loads a page's nodes: the parser's listener sees each node parsed; modules load on their own. */
public interface PageLoader {

    void setParserListener(NodeParser.NodeParserListener listener);

    /** Loads the module (with its episode info) and tells the listener. */
    void updateModuleAsync(String module, String epInfo, PageDataListener listener);

    /** Loads the modules of the ids (comma separated, with their spms) again and tells the listener. */
    void loadModules(String moduleIds, String spms, PageDataListener listener);
}
