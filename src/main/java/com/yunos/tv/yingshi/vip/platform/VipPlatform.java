package com.yunos.tv.yingshi.vip.platform;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.vip.cashier.CashierListener;

/**
 * Per-platform hooks for opening VIP purchase pages and reporting which features the platform
 * supports.
 */
public interface VipPlatform {
    /**
     * 获取走优酷或额外VIP购买参数的Uri跳转
     * @param context
     * @param uri
     * @param tbsInfo
     */
    void openVipInsteadUri(Context context, Uri uri, TBSInfo tbsInfo);

    /**
     * 直接进行VIP购买页跳转
     * @param context
     * @param tbsInfo
     */
    void openVip(Context context, TBSInfo tbsInfo);

    /**
     * 将webview传递给平台对象
     */
    void attachWebView(WebView webView);

    boolean isVipBuyPage();

    boolean isSingleQrPage();

    /**
     * 回调购买结果
     */
    boolean onPayResult(int result, CashierListener listener);

    /**
     * 跳转单屏二维码购买页
     * @param context
     * @param uri
     * @param tbsInfo
     */
    void openSingleQrBuy(Context context, Uri uri, TBSInfo tbsInfo);

    void openUserInfoEdit(Context context);

    /**
     * Whether purchasing needs a logged-in user. VipPlatformImpl returns true.
     */
    boolean isLoginRequired();

    boolean isUpgradeEnabled();
}
