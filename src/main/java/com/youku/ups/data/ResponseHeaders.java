package com.youku.ups.data;

import java.util.Map;

/**
 * Values the UPS asks the client to store and send back.
 */
public class ResponseHeaders {

    public Map<String, String> values;
}
