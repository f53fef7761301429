/*
 * Holds constants for the VIP purchase flow (a time limit for polling the buy result, dialog
 * sizes, and URI strings whose scheme is the app key) and a parser that turns comma-separated
 * product and promotion keys into a JSON list of VipProductBuyParamInfo. The parser pairs the two
 * lists by position and builds one entry per position. It folds entries that compare equal into
 * the first one found, then serializes the list with fastjson.
 */
package com.yunos.tv.yingshi.vip.config;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.vip.cashier.entity.VipProductBuyParamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付帮助类
 */
public class VipBuyHelper {
    /**
     * 300000 ms is 5 minutes.
     */
    public static final int MAX_REQ_BUY_RESULT_CONTINUE_TIME = 300000;    //请求购买结果的最长持续时间(毫秒)

    public static final int DEFAULT_ALERT_DIALOG_WIDTH = 450;

    //默认高度
    public static final int DEFAULT_ALERT_DIALOG_HEIGHT = 180;
    //广告弹窗宽度
    public static final int DEFAULT_ADV_ALERT_DIALOG_WIDTH = 526;
    //广告弹窗高度
    public static final int DEFAULT_ADV_ALERT_DIALOG_HEIGHT = 288;

    /**
     * Each value is computed from MiscUtils.getAppKey() when this nested class is first loaded, so
     * these are not compile-time constants. The app key must be ready by then, and a later change
     * to it is not reflected.
     */
    public static class BuyUriConstants {
        public static final String URI_SINGLE_QRBUY = MiscUtils.getAppKey() + "://vip_single_qr_buy"; //二维码单点购买
        public static final String URI_OPENVIP_QRBUY = MiscUtils.getAppKey() + "://vip_open_vip_qr_buy";
        public static final String URI_UPGRADEVIP_QRBUY = MiscUtils.getAppKey() + "://vip_upgrade_vip_qr_buy";
        public static final String URI_FUFEIBAO_QRBUY = MiscUtils.getAppKey() + "://vip_ffb_qr_buy";
        public static final String URI_TRYEND_QRBUY = MiscUtils.getAppKey() + "://vip_try_end_qr_buy";
        public static final String URI_BUYCENTER = MiscUtils.getAppKey() + "://vip_buy_center";
        public static final String URI_QRCODEBUY = MiscUtils.getAppKey() + "://vip_qrcode_buy"; //使用二维码购买

        public static final String URI_CASHIER_DESK = MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy";
        /**
         * Holds the same string as URI_OPENVIP_QRBUY.
         */
        public static final String PP_CASHIER = MiscUtils.getAppKey() + "://vip_open_vip_qr_buy";

        public static final String URI_COUPON = MiscUtils.getAppKey() + "://vip_use_coupon";
    }

    /**
     * 解析商品信息的帮助类
     */
    public static class ProductParamParser {

        /**
         * 解析产品信息
         * <p>productsKey格式: productId_skuId,多个商品用","分隔
         * <p>promotionsKey格式: promotionId,多个优惠用","分隔,与商品按位置对应
         * <p>相同商品的优惠会合并到一起
         *
         * @param productsKey
         * @param promotionsKey
         * @return 商品参数列表的JSON,无商品或解析失败时返回null
         */
        public static String parseProductParams(String productsKey, String promotionsKey) {
            String params = null;
            try {
                // Runs when either key is present. For example, null products with promotionsKey
                // "9" still yield one entry that holds only the promotion, with no product or SKU
                // id set.
                if (!TextUtils.isEmpty(productsKey) || !TextUtils.isEmpty(promotionsKey)) {
                    //产品数组
                    List<VipProductBuyParamInfo> tmpList = new ArrayList<>();
                    String[] productArr;
                    String[] promoArr;
                    // A key without a comma becomes a one-element array, and null becomes "" so
                    // the loop below never reads null. String.split drops trailing empty items, so
                    // "101_1," gives one element.
                    if (!TextUtils.isEmpty(productsKey) && productsKey.contains(",")) {
                        productArr = productsKey.split(",");
                    } else {
                        productArr = new String[1];
                        productArr[0] = productsKey == null ? "" : productsKey;
                    }

                    if (!TextUtils.isEmpty(promotionsKey) && promotionsKey.contains(",")) {
                        promoArr = promotionsKey.split(",");
                    } else {
                        promoArr = new String[1];
                        promoArr[0] = promotionsKey == null ? "" : promotionsKey;
                    }

                    // Positions pair up by index, and the shorter list is padded with "". For
                    // example, products "101_1,102_2" with promotions "9" give entry 0 = product
                    // 101, SKU 1, promotion 9, and entry 1 = product 102, SKU 2, no promotion.
                    int maxLength = Math.max(promoArr.length, productArr.length);
                    for (int i = 0; i < maxLength; i++) {
                        String pKey = "";
                        if (productArr.length > i) {
                            pKey = productArr[i];
                        }
                        String proKey = "";
                        if (promoArr.length > i) {
                            proKey = promoArr[i];
                        }
                        VipProductBuyParamInfo productInfo = new VipProductBuyParamInfo();
                        //解析商品
                        if (!TextUtils.isEmpty(pKey) && pKey.contains("_")) {
                            String[] skus = pKey.trim().split("_");
                            productInfo.setProductId(Long.parseLong(skus[0]));
                            productInfo.setSkuId(Long.parseLong(skus[1]));
                        }
                        //解析优惠券
                        if (!TextUtils.isEmpty(proKey)) {
                            // The promotion key is parsed without trimming, so " 9" throws
                            // NumberFormatException and the whole result is null.
                            VipProductBuyParamInfo.XoSelectedPromotionParam promotion = new VipProductBuyParamInfo.XoSelectedPromotionParam(0L, Long.parseLong(proKey));
                            productInfo.addPromotion(promotion);
                        }
                        //合并优惠券
                        if (!tmpList.contains(productInfo)) {
                            tmpList.add(productInfo);
                        } else {
                            int index = tmpList.indexOf(productInfo);
                            if (index >= 0 && index < tmpList.size()) {
                                VipProductBuyParamInfo tmpInfo = tmpList.get(index);
                                tmpInfo.addPromotions(productInfo.getPromotions());
                            }
                        }
                    }
                    if (tmpList.size() > 0) {
                        params = JSON.toJSONString(tmpList);
                    }
                }
            } catch (Exception e) {
                // Any parse error discards every entry; callers get null, the same as for no
                // input.
                e.printStackTrace();
                Log.i("Product", "==parseProducts productsKey Error !== productsKey:" + productsKey);
            }
            return params;
        }

    }
}
