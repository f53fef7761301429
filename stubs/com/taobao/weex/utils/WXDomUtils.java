/* Stand-in for the Weex SDK's content box of a laid-out DOM node. */
package com.taobao.weex.utils;

import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.flex.Spacing;

public class WXDomUtils {

    public static float getContentWidth(ImmutableDomObject dom) {
        Spacing padding = dom.getPadding();
        Spacing border = dom.getBorder();
        return dom.getLayoutWidth() - padding.get(Spacing.LEFT) - padding.get(Spacing.RIGHT)
                - border.get(Spacing.LEFT) - border.get(Spacing.RIGHT);
    }

    public static float getContentHeight(ImmutableDomObject dom) {
        Spacing padding = dom.getPadding();
        Spacing border = dom.getBorder();
        return dom.getLayoutHeight() - padding.get(Spacing.TOP) - padding.get(Spacing.BOTTOM)
                - border.get(Spacing.TOP) - border.get(Spacing.BOTTOM);
    }
}
