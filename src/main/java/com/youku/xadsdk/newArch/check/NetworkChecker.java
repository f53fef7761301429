package com.youku.xadsdk.newArch.check;

import com.alimm.xadsdk.AdSdk;
import com.alimm.xadsdk.base.utils.DeviceUtils;

import java.util.List;

/**
 * The "check_network" action: passes when the device's network type (1000 wifi, 16 ethernet, a
 * mobile subtype) is one of the listed ones, or any network when none are listed; fails offline.
 */
public class NetworkChecker {

    public boolean check(List<String> params) {
        int type = DeviceUtils.getNetworkType(AdSdk.getInstance().getContext());
        if (type == 0) {
            return false;
        }
        return params == null || params.isEmpty() || params.contains(String.valueOf(type));
    }
}
