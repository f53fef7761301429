package com.yunos.tv.yingshi.vip.platform;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.yunos.tv.ut.TBSInfo;

/**
 * The buy session of the VIP pages on this platform (VipPlatformImpl): a session starts when a
 * buy is begun through it (init, startSingleBuy); the platform's hooks open the buy pages and
 * say whether it shows a buy page of its own, which then blocks the app's products.
 */
public class VipSessionManager {
    private static final VipSessionManager INSTANCE = new VipSessionManager();

    private final VipPlatform platform = new VipPlatformImpl();
    private boolean session;

    public static VipSessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, TBSInfo tbsInfo) {
        session = true;
    }

    public boolean hasSession() {
        return session;
    }

    public void initWebView(WebView webView) {
        platform.attachWebView(webView);
    }

    /** Opens the buy page of the URI (the cashier desk on this platform). */
    public void handleUri(Context context, Uri uri, TBSInfo tbsInfo) {
        platform.openVipInsteadUri(context, uri, tbsInfo);
    }

    /** Begins a session and opens the platform's VIP buy page. */
    public void openVip(Context context, TBSInfo tbsInfo) {
        init(context, tbsInfo);
        platform.openVip(context, tbsInfo);
    }

    /** Begins a session and opens the single video's QR buy page. */
    public void startSingleBuy(Context context, Uri uri, TBSInfo tbsInfo) {
        init(context, tbsInfo);
        platform.openSingleQrBuy(context, uri, tbsInfo);
    }

    /** True when the platform shows its own buy page, so the app's page launches nothing. */
    public boolean checkLaunch() {
        return platform.isVipBuyPage();
    }

    public boolean isProductBlocked() {
        return platform.isVipBuyPage();
    }
}
