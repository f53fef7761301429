package com.youku.passport.data;

import java.util.Map;

/**
 * returnValue of a havana login answer. data holds the signed-in account as JSON text (the
 * fields of LoginData); extMap, token and h5Url steer the next step when the login is not done.
 */
public class LoginReturnData {
    public String data;
    public Map<String, String> extMap;
    public String token;
    public String h5Url;
}
