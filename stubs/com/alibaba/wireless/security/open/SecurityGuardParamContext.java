/* Stand-in for the security guard SDK's signing request: app key, parameters, request type. */
package com.alibaba.wireless.security.open;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {

    public String appKey;
    public Map<String, String> paramMap = new HashMap<String, String>();
    public int requestType;
}
