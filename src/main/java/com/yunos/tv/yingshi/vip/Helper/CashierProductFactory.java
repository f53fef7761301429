/*
 * Turns an info string into a product model for the cashier. The string is parsed as a URI and its
 * authority is matched against names registered in a static UriMatcher; the match code chooses the
 * BaseProduct subclass and the shop type. validateInfo lets callers check that a string matches
 * before they create anything. For the QR-code-buy authority, the choice comes from query
 * parameters instead. The remaining methods pass through to the ProductModel's own local-data flag
 * and callables.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.model.BaseProduct;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;
import com.yunos.tv.yingshi.vip.cashier.model.PPCashierProductInfo;
import com.yunos.tv.yingshi.vip.cashier.model.SingleVideoProductInfo;
import com.yunos.tv.yingshi.vip.cashier.model.TwoVideoProductInfo;

import java.util.concurrent.Callable;

public class CashierProductFactory {

    /**
     * Filled once in the static block; the addURI calls pass a null path, so a URI matches only
     * when its authority equals a registered name and it has no path segments.
     */
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final int CODE_SINGLE_QRBUY = 1;
    public static final int CODE_OPENVIP_QRBUY = 2;
    public static final int CODE_UPGRADEVIP_QRBUY = 3;
    public static final int CODE_FUFEIBAO_QRBUY = 4;
    public static final int CODE_QRCODEBUY = 7;
    public static final int CODE_CASHIER_DESK = 8;
    public static final int CODE_PP_CASHIER = 9;
    public static final int CODE_COUPON = 10;


    static {
        uriMatcher.addURI("vip_single_qr_buy", null, CODE_SINGLE_QRBUY);
        uriMatcher.addURI("vip_open_vip_qr_buy", null, CODE_OPENVIP_QRBUY);
        uriMatcher.addURI("vip_upgrade_vip_qr_buy", null, CODE_UPGRADEVIP_QRBUY);
        uriMatcher.addURI("vip_ffb_qr_buy", null, CODE_FUFEIBAO_QRBUY);
        uriMatcher.addURI("vip_qrcode_buy", null, CODE_QRCODEBUY);
        uriMatcher.addURI("vip_cashier_desk_vip_buy", null, CODE_CASHIER_DESK);
        uriMatcher.addURI("vip_open_vip_qr_buy", null, CODE_PP_CASHIER);
        uriMatcher.addURI("vip_use_coupon", null, CODE_COUPON);
    }

    /**
     * Returns a pair of a success flag and a message. An empty or null info gives false with
     * "empty info" followed by the info as it was passed, for example "empty infonull" for null. A
     * string whose authority is not registered gives false with "not support" plus the info, and a
     * match gives true with an empty message.
     */
    public static Pair<Boolean, String> validateInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return new Pair<Boolean, String>(false, "empty info"+info);
        }
        Uri uri = Uri.parse(info);
        int type = uriMatcher.match(uri);
        if (type != UriMatcher.NO_MATCH) {
            return new Pair<Boolean, String>(true, "");
        } else {
            return new Pair<Boolean, String>(false, "not support" + info);
        }
    }

    /**
     * 判断一个info是否是本地数据.
     * Note : call validateInfo before this method
     *
     * @param info
     * @return
     */
    public static boolean isLocal(ProductHelper.ProductModel info) {
        return info.isLocalData();
    }

    public static Callable<Boolean> getCheckCallable(ProductHelper.ProductModel pm) {
        return pm.getCheckCallable();
    }

    public static Callable<ProductHelper.ProductModel> getLoadCallable(ProductHelper.ProductModel pm) {
        return pm.getProductLoadCallable();
    }

    /**
     * Builds a product from the matched code and gives it a shop type; when no case produces one,
     * including an unmatched URI, it falls back to a CashierProductInfo. The coupon code throws
     * instead of returning.
     */
    public static ProductHelper.ProductModel createProduct(final String info) {
        Uri uri = Uri.parse(info);
        BaseProduct product = null;
        switch (uriMatcher.match(uri)) {
            // Single-video purchases always get the "buy_single" shop type, whatever the
            // constructor read from info.
            case CODE_SINGLE_QRBUY: {
                product = new SingleVideoProductInfo(info);
                ((SingleVideoProductInfo) product).shopType = "buy_single";
                break;
            }
            case CODE_OPENVIP_QRBUY:
            case CODE_UPGRADEVIP_QRBUY:
            case CODE_CASHIER_DESK: {
                product = new CashierProductInfo(info);
                // Sets "open_vip" only when the constructor left shopType null, so a shop type
                // already read from info is kept.
                if (((CashierProductInfo) product).shopType == null) {
                    ((CashierProductInfo) product).shopType = "open_vip";
                }
                break;
            }
            case CODE_FUFEIBAO_QRBUY: {
                product = new CashierProductInfo(info);
                ((CashierProductInfo) product).mIsFufeibao = true;
                ((CashierProductInfo) product).shopType = "buy_ffb";
                break;
            }
            case CODE_QRCODEBUY: {
                // The shop type comes from the "shop_type" query parameter, but when "pay_info" is
                // present, the buy type parsed from it takes precedence through resolveShopType.
                String info2 = uri.getQueryParameter("pay_info");
                String st = uri.getQueryParameter("shop_type");
                String payType = "";
                if (!TextUtils.isEmpty(info2)) {
                    ChargePayInfo model = ChargePayInfo.parse(info2);
                    payType = String.valueOf(model.type);
                    st = ApiHelper.resolveShopType(st, model);
                }
                // This guard is needed because switching on a null String would throw. A null or
                // unlisted shop type, such as "use_coupon", leaves product null, and the final
                // fallback then builds a CashierProductInfo without setting its shopType here.
                if (st != null) {
                    switch (st) {
                        case "open_vip":
                        case "upgrade_vip": {
                            product = new CashierProductInfo(info);
                            break;
                        }
                        case "buy_ffb":
                            product = new CashierProductInfo(info);
                            ((CashierProductInfo) product).mIsFufeibao = true;
                            break;
                        case "buy_single": {
                            uri.getQueryParameter("pay_info_list");
                            product = new SingleVideoProductInfo(info);
                            break;
                        }
                        case "use_video": {
                            product = new TwoVideoProductInfo(info);
                            break;
                        }
                    }
                }
                // A pay_info whose type is 2 replaces whatever product the shop type chose with a
                // PPCashierProductInfo. For example, type 2 with buyType 2 still gives a PP
                // product, and it is tagged "buy_single".
                if ("2".equals(payType)) {  //pp专用
                    product = new PPCashierProductInfo(info);
                }
                // Tags the chosen product with the resolved shop type; when product is still null,
                // this is skipped and the fallback below runs.
                if (product != null) {
                    product.shopType = st;
                }
                break;
            }
            case CODE_PP_CASHIER: {
                product = new PPCashierProductInfo(info);
                break;
            }
            // Throws UnsupportedOperationException, even though validateInfo reports this
            // authority as supported.
            case CODE_COUPON: {
                throw new UnsupportedOperationException("not supported coupon");
            }
            default:
                break;

        }
        if (product == null) {
            product = new CashierProductInfo(info);
        }
        return product;
    }
}
