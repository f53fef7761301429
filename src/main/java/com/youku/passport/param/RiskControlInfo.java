/*
 * Builds a fresh JSON string on each call from the UMID token, the device id and the current time
 * in milliseconds, so t marks when the info was built. fastjson serializes the three public fields
 * under their names.
 */
package com.youku.passport.param;

import com.alibaba.fastjson.JSON;
import com.youku.passport.PassportManager;
import com.youku.passport.utils.SecurityUtil;
import com.youku.passport.utils.SysUtil;

/**
 * Device facts sent with account requests for the server's risk checks.
 */
public class RiskControlInfo {
    public String umidToken;
    public String deviceId;
    public long t;

    public static String buildRiskControlInfo() {
        RiskControlInfo info = new RiskControlInfo();
        info.umidToken = SecurityUtil.getUMID(PassportManager.getInstance().getContext());
        info.deviceId = SysUtil.getDeviceId(PassportManager.getInstance().getContext());
        info.t = System.currentTimeMillis();
        return JSON.toJSONString(info);
    }
}
