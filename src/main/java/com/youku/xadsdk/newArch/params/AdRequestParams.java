/*
 * Builds the query parameter map for ad requests from two parts: a device and app map that is
 * filled once and cached, and a small map rebuilt on every call. getParams copies both into a
 * fresh map, so a caller can change the result without touching the cache. It also handles one
 * action, check_network, by passing it to NetworkChecker.
 */
package com.youku.xadsdk.newArch.params;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdk;
import com.alimm.xadsdk.base.utils.DeviceUtils;
import com.alimm.xadsdk.info.AdInfoManager;
import com.youku.xadsdk.newArch.check.NetworkChecker;

import java.util.HashMap;
import java.util.List;

public class AdRequestParams extends BaseRequestParams {

    /**
     * Filled on the first getBaseParams call and never refreshed, so values such as the network
     * type or screen size stay as they were at that first call.
     */
    private HashMap<String, String> cachedParams = new HashMap<>(32);

    public AdRequestParams(@NonNull RequestStateManager stateManager) {
        super(stateManager);
    }

    @Override
    public void onAction(String action, List<String> params) {
    }

    @Override
    public boolean handleAction(String action, List<String> params) {
        boolean handled = false;
        if (TextUtils.equals("check_network", action)) {
            handled = new NetworkChecker().check(params);
        }
        return handled;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>(64);
        params.putAll(getBaseParams());
        // Runtime values are copied in last, so they win over a cached entry with the same key.
        params.putAll(getRuntimeParams());
        return params;
    }

    private HashMap<String, String> getBaseParams() {
        // The empty-map test is the cache guard. addDeviceParams runs inside it so the device keys
        // are cached together with the rest.
        if (cachedParams.size() <= 0) {
            cachedParams.put("pid", AdInfoManager.getInstance().getPid());
            cachedParams.put("im", AdInfoManager.getInstance().getImei());
            cachedParams.put("avs", AdInfoManager.getInstance().getAppVersion());
            cachedParams.put("sver", AdInfoManager.getInstance().getSdkVersion());
            cachedParams.put("site", AdInfoManager.getInstance().getSite());
            cachedParams.put("wintype", "mdevice");
            cachedParams.put("aw", "a");
            cachedParams.put("bt", AdInfoManager.getInstance().getDeviceType());
            cachedParams.put("bd", Build.BRAND);
            cachedParams.put("net", String.valueOf(DeviceUtils
                    .getNetworkType(AdSdk.getInstance().getContext())));
            cachedParams.put("mdl", Build.MODEL);
            cachedParams.put("dvw", String.valueOf(AdInfoManager
                    .getInstance().getScreenWidth()));
            cachedParams.put("dvh", String.valueOf(AdInfoManager
                    .getInstance().getScreenHeight()));
            cachedParams.put("dprm", String
                    .valueOf(AdInfoManager.getInstance().getScreenDprm()));
            cachedParams.put("os", AdInfoManager.getInstance().getOsType());
            cachedParams.put("osv", Build.VERSION.RELEASE);
            cachedParams.put("aid", AdInfoManager.getInstance().getAndroidId());
            cachedParams.put("vs", "1.0");
            cachedParams.put("ss", String.valueOf(AdInfoManager
                    .getInstance().getScreenInch()));
            cachedParams.put("aaid", AdInfoManager.getInstance().getAdvertisingId());
            cachedParams.put("ua", DeviceUtils.getUserAgent());
            cachedParams.put("utdid", AdInfoManager.getInstance().getUtdid());
            addDeviceParams();
        }
        return cachedParams;
    }

    private void addDeviceParams() {
        cachedParams.put("uuid", AdInfoManager.getInstance().getUuid());
        cachedParams.put("license", AdInfoManager.getInstance().getLicense());
        cachedParams.put("box", AdInfoManager.getInstance().getBox());
        cachedParams.put("pn", AdInfoManager.getInstance().getPackageName());
    }

    private HashMap<String, String> getRuntimeParams() {
        HashMap<String, String> params = new HashMap<>(16);
        // add time stamp
        params.put("_t_", String.valueOf(System.currentTimeMillis() / 1000));
        if (!TextUtils.isEmpty(AdInfoManager.getInstance().getMacAddress())) {
            params.put("mac", AdInfoManager.getInstance().getMacAddress());
        }
        if (!TextUtils.isEmpty(AdInfoManager.getInstance().getIsp())) {
            params.put("isp", AdInfoManager.getInstance().getIsp());
        }
        params.put("wt", String.valueOf(AdInfoManager
                .getInstance().getWt()));
        String stoken = AdInfoManager.getInstance().getStoken();
        // mac, isp and adext are skipped when empty, but stoken is added whenever it is non-null,
        // even as an empty string.
        if (stoken != null) {
            params.put("stoken", stoken);
        }
        String adext = AdInfoManager.getInstance().getAdExt();
        if (!TextUtils.isEmpty(adext)) {
            params.put("adext", adext);
        }
        return params;
    }
}
