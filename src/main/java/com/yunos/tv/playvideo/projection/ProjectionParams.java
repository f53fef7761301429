package com.yunos.tv.playvideo.projection;

import java.util.HashMap;
import java.util.Map;

/**
 * The projected video's values that go with the projection's analytics events.
 */
public class ProjectionParams {

    private final Map<String, String> utProperties = new HashMap<String, String>();

    public Map<String, String> getUtProperties() {
        return utProperties;
    }
}
