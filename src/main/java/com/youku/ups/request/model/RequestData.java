package com.youku.ups.request.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A UPS request as three JSON parameter groups (steal, biz, ad), for a gateway client.
 */
public class RequestData extends HttpRequestData {

    public String stealParams;
    public String bizParams;
    public String adParams;
    public String allParams;
    public Map<String, String> paramMap = new HashMap<String, String>();
}
