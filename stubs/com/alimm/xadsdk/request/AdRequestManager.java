/* Stand-in for the outside ad SDK (com.alimm.xadsdk) and the ad service behind it: the ad service
 * is not rebuilt. An ad request of type T is answered by the server stand-in (README) from the
 * url http://xad.adhost.example/adv/T.json, i.e. the data folder's file
 * http/xad.adhost.example/adv/T.json: an AdvInfo JSON. No file fails as a network error does;
 * an empty file is an answer without ads. Answers arrive on the main thread. */
package com.alimm.xadsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.alimm.xadsdk.base.callback.RequestCallback;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;
import com.google.gson.Gson;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import standin.ServerData;

public class AdRequestManager {
    private static final AdRequestManager INSTANCE = new AdRequestManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    public void request(int adType, PlayerAdRequestInfo info, RequestCallback callback) {
        byte[] data = ServerData.http("http://xad.adhost.example/adv/" + adType + ".json");
        final String answer = data == null ? null : new String(data, StandardCharsets.UTF_8);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (answer == null) {
                    callback.onFail(-1, "network error: no answer for ad type " + adType);
                    return;
                }
                AdvInfo advInfo;
                try {
                    advInfo = answer.trim().isEmpty() ? new AdvInfo() : new Gson().fromJson(answer, AdvInfo.class);
                } catch (Exception e) {
                    callback.onFail(-2, "parse error: " + e.getMessage());
                    return;
                }
                callback.onSuccess(advInfo, answer, "type=" + adType);
            }
        });
    }

    public void requestAd(int adType, PlayerAdRequestInfo info, RequestCallback callback) {
        request(adType, info, callback);
    }

    /** The first IPv4 address of this machine that is not a loopback one, or "". */
    public String getRealIpV4() {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interfaces readable
        }
        return "";
    }
}
