package com.youku.passport.rpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One account server call: the mtop API, its version and its named parameters.
 */
public class RpcRequest {
    public String API_NAME;
    public String VERSION = "1.0";
    public int requestSite;
    public final Map<String, Object> paramMap = new LinkedHashMap<>();

    /** A later value under the same name replaces the earlier one. */
    public void addParam(String name, Object value) {
        paramMap.put(name, value);
    }
}
