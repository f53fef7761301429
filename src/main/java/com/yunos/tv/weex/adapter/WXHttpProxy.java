/*
 * Rewrites Weex HTTP request URLs from the default bundle host to a license-specific mirror host
 * before handing them to a WXHttpAdapter, and can resend a request on the default host. The static
 * sCurrentHost records the last mirror chosen by sendRequest and is shared by every instance.
 * retrySendRequest reads it, so a retry only does work after sendRequest has switched to a mirror.
 */
package com.yunos.tv.weex.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.yunos.tv.config.BusinessConfig;

import java.net.URL;

public class WXHttpProxy {
    private final static String DEFAULT_HOST = "bundle-host.example";
    private final static String CIBN_HOST = "mirror-one.example";
    private final static String WASU_HOST="mirror-two.example";

    /**
     * Starts as the default host and is changed only by sendRequest. retrySendRequest reads it but
     * never resets it, so a mirror stays current after a retry.
     */
    private static String sCurrentHost = DEFAULT_HOST;

    public void sendRequest(WXHttpAdapter wxHttpAdapter, WXRequest wxRequest, WXResponse wxResponse,
                             IWXHttpAdapter.OnHttpListener listener) {
        try {
            if (wxHttpAdapter != null) {
                URL url = new URL(wxRequest.url);
                // Only URLs whose host is the default host are rewritten, and any other host is
                // sent unchanged. For example, with license code 7, a request for the default host
                // with path /a.js goes out to mirror-one.example/a.js.
                if (url.getHost().equalsIgnoreCase(DEFAULT_HOST)) {
                    // Route requests to the mirror host of the current license
                    if (BusinessConfig.getLicenseCode() == 7) {
                        wxRequest.url = wxRequest.url.replaceAll(DEFAULT_HOST, CIBN_HOST);
                        sCurrentHost = CIBN_HOST;
                    } else if (BusinessConfig.getLicenseCode() == 1) {
                        wxRequest.url = wxRequest.url.replaceAll(DEFAULT_HOST, WASU_HOST);
                        sCurrentHost = WASU_HOST;
                    }


                    Log.d("WXHttpProxy", "URL:" + wxRequest.url);
                }
                // Runs whether or not the URL was rewritten. With a license code other than 7 or
                // 1, the default host stays in the URL.
                wxHttpAdapter.sendRequestByHttp(wxRequest, wxResponse, listener);
            }
        } catch (Exception e) {
            // A malformed URL or null request ends here without sending, so the listener is told
            // that the request finished with an error.
            e.printStackTrace();
            if (listener != null && wxResponse != null) {
                wxResponse.errorMsg = e.getMessage();
                listener.onHttpFinish(wxResponse);
            }
        }
    }

    public void retrySendRequest(WXHttpAdapter wxHttpAdapter, WXRequest wxRequest, WXResponse wxResponse,
                                  IWXHttpAdapter.OnHttpListener listener) {
        if (wxHttpAdapter == null || wxRequest == null || wxResponse == null || listener == null
                || TextUtils.isEmpty(sCurrentHost)) {
            return;
        }

        try {
            URL url = new URL(wxRequest.url);
            // Acts only when a mirror is current and this request still targets that mirror. The
            // mirror is then swapped back for the default host and the request is sent again.
            // Otherwise nothing is sent and the listener is not called.
            if (!sCurrentHost.equalsIgnoreCase(DEFAULT_HOST)
                    && sCurrentHost.equalsIgnoreCase(url.getHost())) {
                wxRequest.url = wxRequest.url.replaceAll(sCurrentHost, DEFAULT_HOST);
                Log.d("WXHttpProxy", "retry URL:" + wxRequest.url);
                wxHttpAdapter.sendRequestByHttp(wxRequest, wxResponse, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
