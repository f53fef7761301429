/*
 * Returns a new map on every call with two entries, umidToken and utdid. utdid is filled from
 * SysUtil.getDeviceId, the same source RiskControlInfo uses for deviceId.
 */
package com.youku.passport.security;

import com.youku.passport.PassportManager;
import com.youku.passport.utils.SecurityUtil;
import com.youku.passport.utils.SysUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's security data sent as riskInfo with bind requests.
 */
public final class SecurityGuardWrapper {
    private SecurityGuardWrapper() {
    }

    public static Map<String, String> buildWSecurityData() {
        Map<String, String> data = new HashMap<>();
        data.put("umidToken", SecurityUtil.getUMID(PassportManager.getInstance().getContext()));
        data.put("utdid", SysUtil.getDeviceId(PassportManager.getInstance().getContext()));
        return data;
    }
}
