/* Stand-in for the Weex SDK's contract of a scrolling component that watches its children. */
package com.taobao.weex.ui.component;

import java.util.Map;

public interface Scrollable {
    void bindStickStyle(WXComponent component);

    void unbindStickStyle(WXComponent component);

    void bindAppearEvent(WXComponent component);

    void bindDisappearEvent(WXComponent component);

    void unbindAppearEvent(WXComponent component);

    void unbindDisappearEvent(WXComponent component);

    void scrollTo(WXComponent component, Map<String, Object> options);

    int getScrollY();

    int getScrollX();

    int getOrientation();

    boolean isScrollable();
}
