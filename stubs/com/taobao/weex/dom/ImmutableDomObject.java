/* Stand-in for the Weex SDK's read-only view of a DOM node. */
package com.taobao.weex.dom;

import com.taobao.weex.dom.flex.Spacing;

public interface ImmutableDomObject {
    String getRef();

    String getType();

    WXAttr getAttrs();

    WXStyle getStyles();

    WXEvent getEvents();

    float getLayoutWidth();

    float getLayoutHeight();

    Spacing getPadding();

    Spacing getBorder();
}
