package com.youku.uikit.model.parser.node;

import com.youku.raptor.framework.model.parser.NodeParser;

/** The base of UIKit's node parsers, registered per level and type with the parser manager. */
public abstract class BaseNodeParser extends NodeParser {
}
