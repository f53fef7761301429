/*
 * Holds the purchase parameters of a cashier product, read from the query string of a launch URI.
 * It builds QR-code payment URLs and order-status queries from those parameters. The constructor
 * copies each query parameter into a field, then parses pay_info, pay_info_list and noPayAct,
 * logging and skipping any that fail. Subclasses fill sessionId and set the product kind flags,
 * which createQrcodeUrl reads to choose the id parameters, while getQueryCallable uses sessionId
 * to poll the order. applyQueryOrderResult stores the poll result that isOrderCreated and
 * isOrederPurchased then read.
 */
package com.yunos.tv.yingshi.vip.cashier.model;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.vip.Helper.ApiHelper;
import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.OrderPurchase;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.util.ProductUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class BaseProduct implements ProductHelper.ProductModel {


    /**
     * 产品Id
     */
    public String orderId;
    public String type;
    /**
     * 产品名称
     */
    public String name;
    public String orderType;
    /**
     * sdk 版本号
     */
    public String mangoSdkVersion;
    /**
     * 从哪个页面进入收银台
     */
    public String fromWhere;
    /**
     * 页面名称
     */
    public String pageName;
    /**
     * Order sequence used both to poll the order and as the session_id QR parameter. The
     * constructor never sets it, so queries return null until a subclass assigns it.
     */
    public String sessionId;
    /**
     * Not read from the URI. CashierProductInfo passes true to the cashier request when this is
     * empty.
     */
    public String preSessionId;
    /**
     * 指定sku id
     */
    public String skuId;
    /**
     * 支付渠道
     */
    public String channel;
    /**
     * 指定收费类型
     */
    public String charge;

    /**
     * 活动号
     */
    public String activityCode;

    /**
     * 成功页是否自动关闭
     */
    public String autoClose;
    /**
     * When true, createQrcodeUrl adds isffb=1 and neither pkg_id nor program_id; this takes
     * precedence over mIsPkg.
     */
    public boolean mIsFufeibao;
    /**
     * When true, the skuId field is sent as productkeys in every QR URL built by createQrcodeUrl.
     */
    public boolean mIsCoupon;
    /**
     * 存储订单信息
     */
    public OrderPurchase orderPurchase;
    public String productkeys;
    public String payInfoStr;
    public String payInfoListStr;
    public String noPayAct;
    /**
     * Numeric form of noPayAct; stays 0 when the parameter is absent or not an integer.
     */
    public int noPayActInt = 0;

    public String tryEnd;

    public String shopType;
    /**
     * 节目短id
     */
    public String showId;
    /**
     * 节目长id
     */
    public String showLongId;
    public String packageId;
    public String videoId;

    public String showCategory;
    /**
     * 营销活动id
     */
    public String activityId;

    public String urlExtParams;
    public String crm_params;

    public String crmCode;

    public String tags;
    public String focus;
    public String focus_id;
    public String focus_spm;
    public String en_scm;
    public String en_spm;
    /**
     * Parsed from pay_info. It is null when that parameter is absent or fails to parse, and the
     * two-argument createQrcodeUrl uses it as its default.
     */
    public ChargePayInfo payInfo = null;
    /**
     * Chooses pkg_id over program_id for the orderId in QR URLs; CashierProductInfo sets it to
     * true.
     */
    public boolean mIsPkg = false;

    public BaseProduct(String uriQuery) {
        // getQueryParameter returns null for absent keys, so every field below is null unless its
        // parameter is present.
        Uri uri = Uri.parse(uriQuery);
        this.orderId = uri.getQueryParameter("id");
        this.type = uri.getQueryParameter("type");
        this.name = uri.getQueryParameter("name");
        this.orderType = uri.getQueryParameter("order_type");
        this.mangoSdkVersion = uri.getQueryParameter("mango_sdk_ver");
        this.fromWhere = uri.getQueryParameter("from_where");
        this.pageName = uri.getQueryParameter("page_name");
        String tmpSkuId = uri.getQueryParameter("sku_id");
        this.skuId = tmpSkuId;
        this.charge = uri.getQueryParameter("charge");//默认给null
        this.activityCode = uri.getQueryParameter("activityCode");//默认给null

        this.autoClose = uri.getQueryParameter("autoclose");

        this.productkeys = uri.getQueryParameter("productkeys");
        this.payInfoStr = uri.getQueryParameter("pay_info");
        this.payInfoListStr = uri.getQueryParameter("pay_info_list");
        this.noPayAct = uri.getQueryParameter("noPayAct");
        this.tryEnd = uri.getQueryParameter("try_end");

        this.shopType = uri.getQueryParameter("shop_type");
        this.showId = uri.getQueryParameter("show_id");
        this.showLongId = uri.getQueryParameter("show_long_id");
        this.packageId = uri.getQueryParameter("package_id");
        this.videoId = uri.getQueryParameter("video_id");
        this.showCategory = uri.getQueryParameter("showCategory");
        this.activityId = uri.getQueryParameter("activityId");

        this.urlExtParams = uri.getQueryParameter("urlExtParams");
        this.crm_params = uri.getQueryParameter("crm_params");
        this.tags = uri.getQueryParameter("tags");
        this.focus = uri.getQueryParameter("focus");
        this.focus_id = uri.getQueryParameter("focus_id");
        this.focus_spm = uri.getQueryParameter("focus_spm");
        this.en_scm = uri.getQueryParameter("en_scm");
        this.en_spm = uri.getQueryParameter("en_spm");
        this.crmCode = uri.getQueryParameter("crmCode");

        if (!TextUtils.isEmpty(payInfoStr)) {
            try {
                payInfo = ChargePayInfo.parse(payInfoStr);
            } catch (Exception e) {
                LogUtil.log("BaseProduct", "ChargePayInfo.parse error: " + e.getMessage());
            }
        }

        if (!TextUtils.isEmpty(payInfoListStr)) {
            try {
                // Uri.decode runs on top of the decoding getQueryParameter already did, so a value
                // encoded twice in the URI reaches parseArray in plain form.
                payInfoList = ChargePayInfo.parseArray(Uri.decode(payInfoListStr));
            } catch (Exception e) {
                LogUtil.log("BaseProduct", "ChargePayInfoList.parse error: " + e.getMessage());
            }
        }

        if (!TextUtils.isEmpty(noPayAct)) {
            try {
                // Example: "3" gives 3, while "x" throws NumberFormatException and falls back to
                // 0.
                noPayActInt = Integer.valueOf(noPayAct);
            } catch (NumberFormatException e) {
                Log.e("NumberFormatException", "noPayActInt:" + noPayActInt);
                noPayActInt = 0;
            }
        }

    }

    /**
     * 保存订单查询结果
     */
    @Override
    public void applyQueryOrderResult(OrderPurchase queryResult) {
        this.orderPurchase = queryResult;
    }

    /**
     * 订单是否已经创建
     */
    @Override
    public boolean isOrderCreated() {
        // False until a query result has been applied, and also when the result reports no created
        // order.
        return orderPurchase != null ? orderPurchase.orderCreated : false;
    }

    /**
     * 订单是否已支付
     */
    @Override
    public boolean isOrederPurchased() {
        return orderPurchase != null ? orderPurchase.isFinish : false;
    }

    /**
     * Parsed from pay_info_list in the constructor; null when the parameter is absent or fails to
     * parse.
     */
    public ArrayList<ChargePayInfo> payInfoList;

    @Override
    public Callable<OrderPurchase> getQueryCallable() {
        // The task returns the order status, or null when sessionId is empty or the request
        // throws. It performs the network call on whatever thread runs it.
        return new Callable() {

            @Override
            public Object call() throws Exception {
                return queryPurchase();
            }

            public OrderPurchase queryPurchase() {
                LogUtil.log("BaseProduct", "doQueryPayResult sessionId = " + sessionId);
                OrderPurchase orderPurchase;
                try {
                    if (!TextUtils.isEmpty(sessionId)) {
                        // The channel decides the license flag passed with the request.
                        orderPurchase = VipMTopDao.getOrderPurchase(ApiHelper.RequestParams2.isUnsupportedLicense(channel), sessionId);
                        return orderPurchase;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * 根据url生成跳转到第三方支付的二维码支付
     *
     * @param url 订单创建的接口url
     */
    public String createQrcodeUrl(String url, String fromPage) {
        // Uses the payInfo parsed from pay_info, so productId and skuId are added only when that
        // parameter was present and valid.
        return createQrcodeUrl(url, fromPage, payInfo);
    }

    /**
     * 根据url生成跳转到第三方支付的二维码支付
     *
     * @param url 订单创建的接口url
     */
    public String createQrcodeUrl(String url, String fromPage, ChargePayInfo payInfo) {
        // ret is assigned only by the final appendParams call, so any exception while building the
        // map returns null.
        String ret = null;

        try {
            Map<String, String> params = new HashMap<String, String>();
            // Skips the literal string "null" as well as empty values.
            if (!TextUtils.isEmpty(fromWhere) && !"null".equals(fromWhere)) {
                params.put("tags", fromWhere);
            }

            params.put("uuid", DeviceInfo.getUuid());
            params.put("device_model", android.os.Build.MODEL);
            params.put("bcp", DeviceInfo.getBcp());

            // session_id is added only if the URL does not already carry it. A null URL also skips
            // it.
            if (url != null && !url.contains("session_id")) {
                params.put("session_id", sessionId);
            }
            if (!TextUtils.isEmpty(crmCode)) {
                params.put("crmCode", crmCode);
            }
            if (mIsCoupon) {
                params.put("productkeys", skuId);
            }
            // An explicit payInfo pins the exact product and SKU on top of the program or package
            // id.
            if (payInfo != null) {
                params.put("productId", payInfo.productId + "");
                params.put("skuId", payInfo.skuId + "");
            }
            params.put("app_version", String.valueOf(BusinessConfig.getVersionCode(BusinessConfig.getAppContext())));
            params.put("app_name", BusinessConfig.getPackageName3());
            params.put("from_page", fromPage);
            params.put("pid", BusinessConfig.getYkPid());

            // Token, profile and ticket parameters are added only for a logged-in user; otherwise
            // the URL carries just the device fields.
            if (LoginManager.instance().isLogin()) {
                params.put("token", LoginManager.instance().getLoginToken());
                params.put("avatar", LoginManager.instance().getYoukuIcon());
                params.put("name", LoginManager.instance().getYoukuName());
                params.put("ptoken", ApiHelper.RequestParams2.getPtoken());
                params.put("stoken", ApiHelper.RequestParams2.getStoken());
                params.put("encryptionType", "none");
            }
            if (!TextUtils.isEmpty(mangoSdkVersion)) {
                params.put("mg_sdk_version", mangoSdkVersion);
            }
            // Branch order matters: with both mIsFufeibao and mIsPkg true, only isffb=1 is added
            // and pkg_id is left out.
            if (mIsFufeibao) {
                params.put("isffb", "1");
                ret = ProductUrlBuilder.appendParams(url, params);
            } else if (mIsPkg) {
                //套餐
                params.put("pkg_id", orderId);
                ret = ProductUrlBuilder.appendParams(url, params);
            } else {
                //单品
                params.put("program_id", orderId);
                ret = ProductUrlBuilder.appendParams(url, params);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // the built url carries login tokens, so only the source url is logged
        LogUtil.log("BaseProduct", "createQrcodeUrl from url = " + url);
        return ret;
    }
}
