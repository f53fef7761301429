package com.youku.tv.live.component.base;

import java.util.Map;

/** Gives the page's report properties to the parts of the live room that report. */
public interface PagePropertiesProvider {
    Map getProperties();
}
