/*
 * Default VipPlatform. It opens the VIP cashier and the single-QR purchase screens by rewriting
 * the authority of a deep link and starting it with ActivityStarter. It opens user-info editing
 * through PassportManager. Its flags report no VIP buy page and no single-QR page, login required
 * and upgrade disabled. onPayResult returns false for every result, and attachWebView ignores the
 * view it gets.
 */
package com.yunos.tv.yingshi.vip.platform;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.youku.passport.PassportManager;
import com.youku.passport.param.ModifyUserInfoParam;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.vip.cashier.CashierListener;

/**
 * Package-private, so instances can only be created inside this package.
 */
class VipPlatformImpl implements VipPlatform {
    VipPlatformImpl() {

    }

    @Override
    public void openVipInsteadUri(Context context, Uri uri, TBSInfo tbsInfo) {

        Logger2.info("CIBNPlatFormImpl", "openVipInsteadUri" + uri);
        if (uri != null && uri.getAuthority() != null) {
            ActivityStarter.startActivityByUri(context, uri.toString().replace(uri.getAuthority(), "vip_cashier_desk_vip_buy"), tbsInfo, true);
        }
    }

    @Override
    public void openVip(Context context, TBSInfo tbsInfo) {
        Logger2.info("CIBNPlatFormImpl", "openVip");
        // Builds the target URI from scratch, using the app key as its scheme, so no incoming URI
        // is needed.
        ActivityStarter.startActivityByUri(context, MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy", tbsInfo, true);
    }

    @Override
    public boolean isVipBuyPage() {
        return false;
    }

    @Override
    public boolean isSingleQrPage() {
        return false;
    }

    @Override
    public boolean onPayResult(int result, CashierListener listener) {
        // Returns false without using the listener, whatever the result code.
        return false;
    }

    @Override
    public void attachWebView(WebView webView) {

    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public boolean isUpgradeEnabled() {
        return false;
    }

    @Override
    public void openSingleQrBuy(Context context, Uri uri, TBSInfo tbsInfo) {
        Logger2.info("CIBNPlatFormImpl", "openVipInsteadUri" + uri);
        if (uri != null && uri.getAuthority() != null) {
            // Same authority rewrite as openVipInsteadUri, but it targets the single-QR purchase
            // page.
            ActivityStarter.startActivityByUri(context, uri.toString().replace(uri.getAuthority(), "vip_single_qr_buy"), tbsInfo, true);
        }
    }

    @Override
    public void openUserInfoEdit(Context context) {
        Logger2.info("CIBNPlatFormImpl", "bindKumiao");
        try {
            ModifyUserInfoParam modifyUserInfoParam = new ModifyUserInfoParam();
            // Asks passport to open editing of the "loginType" field; any exception is logged and
            // not rethrown.
            modifyUserInfoParam.userInfoType = "loginType";
            PassportManager.getInstance().startUserInfoModification(modifyUserInfoParam);
        } catch (Exception e) {
            Logger2.error("CIBNPlatFormImpl", "[onClick] jump guest_info_edit error! " + e.getMessage());
        }
    }
}
