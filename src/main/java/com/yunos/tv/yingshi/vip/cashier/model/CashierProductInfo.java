/*
 * Loads the cashier desk for a package purchase and prepares what the cashier screens need from
 * it. getProductLoadCallable merges crm_params into urlExtParams and requests the CashierDeskInfo.
 * On success, applyCashier stores it, takes sessionId from the first order block, loads the skin
 * and rebuilds linkMaps. Each linkMaps entry pairs an order-creation or pay URL from the desk data
 * with a QR URL from the inherited createQrcodeUrl, so it depends on sessionId and the login state
 * at load time. isNeedAutoClose decides from the loaded desk data whether the success page may
 * close itself.
 */
package com.yunos.tv.yingshi.vip.cashier.model;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.config.VipBuyHelper;
import com.yunos.tv.yingshi.vip.cashier.fragment.CashierDeskFragment;
import com.yunos.tv.yingshi.vip.cashier.fragment.CashierSuccessFragment;
import com.yunos.tv.yingshi.vip.cashier.skin.SkinNetResource;
import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierDeskInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipProductBuyParamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * linkMaps ：key ：最原始的url value ：处理后的url
 */
public class CashierProductInfo extends BaseProduct {

    public CashierDeskInfo cashierDeskInfo;
    /**
     * Both fields are transient, so they are left out whenever this object is serialized as a
     * fragment argument. linkMaps is rebuilt on every successful load.
     */
    public transient HashMap<String, String> linkMaps = new HashMap<String, String>();
    public transient SkinNetResource skinNetResource;

    public CashierProductInfo(String query) {
        super(query);
        // Marks this as a package purchase so QR URLs carry pkg_id instead of program_id.
        mIsPkg = true;
        // Created up front because applyCashier calls loadSkin on it.
        skinNetResource = new SkinNetResource(null, BusinessConfig.getAppContext());
    }

    @Override
    public Fragment getShowFragment() {
        Fragment fragment = new CashierDeskFragment();
        Bundle args = new Bundle();
        // Both fragments read the product from the "content" argument.
        args.putSerializable("content", this);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Fragment getSuccessFragment() {

        Fragment fragment = new CashierSuccessFragment();

        Bundle args = new Bundle();
        args.putSerializable("content", this);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Callable<Boolean> getCheckCallable() {
        // No check task is supplied; callers get null.
        return null;
    }

    /**
     * Turns a "productId_skuId" key into the JSON form of VipProductBuyParamInfo. Example:
     * "123_456" sets productId 123 and skuId 456. A key with other than two parts, or with
     * non-numeric parts, yields an empty string.
     */
    private String getProdcuts(String productKeys) {
        String sProduct = "";
        try {
            if (!TextUtils.isEmpty(productKeys)) {
                String[] split = productKeys.split("_");
                if (split.length != 2) {
                    sProduct = "";
                } else {
                    VipProductBuyParamInfo productBuyParamInfo = new VipProductBuyParamInfo();
                    productBuyParamInfo.setSkuId(Long.valueOf(split[1]));
                    productBuyParamInfo.setProductId(Long.valueOf(split[0]));
                    sProduct = JSON.toJSONString(productBuyParamInfo);
                }
            }
        } catch (Exception e) {

        }
        return sProduct;
    }

    @Override
    public Callable<ProductHelper.ProductModel> getProductLoadCallable() {
        return new Callable() {
            @Override
            public Object call() throws Exception {
                return loadProduct();
            }

            public ProductHelper.ProductModel loadProduct() throws Exception {
                try {
                    JSONObject object = null;
                    // Example: urlExtParams {"a":1} with crm_params "x" becomes
                    // {"a":1,"crm_params":"x"}. If urlExtParams is not valid JSON, the exception
                    // is printed and the field keeps its old text.
                    if (!TextUtils.isEmpty(urlExtParams)) {
                        object = new JSONObject(urlExtParams);
                    } else {
                        object = new JSONObject();
                    }
                    if (!TextUtils.isEmpty(crm_params)) {
                        object.put("crm_params", crm_params);
                    }
                    urlExtParams = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String scene = null;
                // Only type "2" sends the sports scene; every other type sends null.
                if ("2".equals(type)) {
                    scene = "sports";
                } else {
                    scene = null;
                }

                // The long show id wins when present; otherwise the short one is used.
                String videoId = TextUtils.isEmpty(showLongId) ? showId : showLongId;
                // The last argument comes from the focus parameter via getProdcuts. The flag
                // before activityId is true only when preSessionId is empty.
                CashierDeskInfo cashier = VipMTopDao.getCashierDeskInfo(DeviceInfo.getBcp(), showCategory,
                        videoId, CashierProductInfo.this.videoId, activityCode,
                        VipBuyHelper.ProductParamParser.parseProductParams(productkeys, activityId), tags, urlExtParams, true,
                        TextUtils.isEmpty(preSessionId) ? true : false, activityId, scene, getProdcuts(focus));

                // A null desk makes the task return null instead of this product.
                if (cashier != null) {
                    applyCashier(cashier);
                } else {
                    return null;
                }
                return CashierProductInfo.this;
            }
        };
    }

    private void applyCashier(CashierDeskInfo cashier) {
        cashierDeskInfo = cashier;
        // Every step of the chain to the first block's order sequence is checked before reading
        // it.
        if (cashierDeskInfo.getOrders() != null && cashierDeskInfo.getOrders().size() > 0
                && cashierDeskInfo.getOrders().get(0) != null && cashierDeskInfo.getOrders().get(0)
                .getBlocks() != null && cashierDeskInfo.getOrders().get(0).getBlocks().size() > 0
                && cashierDeskInfo.getOrders().get(0).getBlocks().get(0).getOrderCreationUrl()
                != null && !TextUtils.isEmpty(
                cashierDeskInfo.getOrders().get(0).getBlocks().get(0).getOrderCreationUrl()
                        .getOrderSeq())) {
            sessionId = cashierDeskInfo.getOrders().get(0).getBlocks().get(0)
                    .getOrderCreationUrl().getOrderSeq();
            // The skin is loaded only when a session id was found.
            skinNetResource.loadSkin(cashier.getSkin(), BusinessConfig.getAppContext());
        }
        // Runs even when no session id was found, so QR URLs may then lack session_id.
        linkMaps = makeShotUrlCore(this.cashierDeskInfo);
    }

    @Override
    public Boolean isLocalData() {
        return false;
    }


    /**
     * Example: autoclose "true" with user vip "IS" closes at once. Without that, it needs a show
     * id, videoId and payVideo. Example: payVideo "false" with a VIP user also closes, and
     * payVideo "true" closes only when purchasedVideo is "true".
     */
    public boolean isNeedAutoClose() {
        boolean canAutoClose = false;
        if (cashierDeskInfo == null) {
            canAutoClose = false;
        } else {
            String isVip = cashierDeskInfo.getUser() == null ? "false"
                    : cashierDeskInfo.getUser().getVip();
            // The vip flag matches "IS" in any letter case; a missing user counts as not VIP.
            boolean isUserYouKuVip =
                    (!TextUtils.isEmpty(isVip) && "IS".equalsIgnoreCase(isVip));

            boolean isAutoClose = "true".equals(autoClose);
            if (!(isAutoClose && isUserYouKuVip)) {

                String videoId = TextUtils.isEmpty(showLongId) ? showId : showLongId;
                // All three values must be present; if any is empty the page never auto-closes on
                // this path.
                if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(this.videoId)
                        && !TextUtils.isEmpty(cashierDeskInfo.getPayVideo())) {
                    boolean canPayVideo = TextUtils.isEmpty(cashierDeskInfo.getPayVideo()) ? false
                            : Boolean.valueOf(cashierDeskInfo.getPayVideo());
                    boolean isPurchasedVideo =
                            TextUtils.isEmpty(cashierDeskInfo.getPurchasedVideo()) ? false
                                    : Boolean.valueOf(cashierDeskInfo.getPurchasedVideo());
                    if ((isPurchasedVideo && canPayVideo) || (!canPayVideo && isUserYouKuVip)) {
                        canAutoClose = true;
                    }

                } else {
                    canAutoClose = false;
                }
            } else {
                canAutoClose = true;
            }
        }

        return canAutoClose;
    }

    // ->> makeCore ->>  processUrlBuyLoginState  ->> for循环 ->> createQrcodeUrl
    private HashMap<String, String> makeShotUrlCore(CashierDeskInfo orderResult) {
        ArrayList<String> originUrlList = getOriginUrlList(orderResult);
        return originUrlList != null && originUrlList.size() > 0 ? processUrlBuyLoginState(originUrlList) : new HashMap<String, String>();
    }

    /**
     * 从收银台数据中获取所有的连连购链接，组成一个链接字符串的数组。
     *
     * @param orderResult 收银台数据
     * @return 包含所有连连购链接地址的字符串数组。
     */
    private ArrayList<String> getOriginUrlList(CashierDeskInfo orderResult) {
        // Collects URLs from the first order's blocks, then the first upgrade order's blocks, then
        // the unpaid order's pay URL. Each URL needs a non-empty order sequence, and duplicate
        // URLs may appear.
        ArrayList<String> urlStrings = new ArrayList<String>();
        if (orderResult.getOrders() != null && orderResult.getOrders().size() > 0
                && orderResult.getOrders().get(0).getBlocks() != null) {
            for (BlocksBean block : orderResult.getOrders().get(0).getBlocks()) {
                if (block != null && block.getOrderCreationUrl() != null && !TextUtils.isEmpty(block.getOrderCreationUrl().getUrl())
                        && !TextUtils.isEmpty(block.getOrderCreationUrl().getOrderSeq())) {
                    urlStrings.add(block.getOrderCreationUrl().getUrl());
                }
            }

        }
        if (orderResult.getUpgrade() != null && orderResult.getUpgrade().getOrders() != null && orderResult.getUpgrade().getOrders().size() > 0
                && orderResult.getUpgrade().getOrders().get(0).getBlocks() != null) {
            for (BlocksBean block : orderResult.getUpgrade().getOrders().get(0).getBlocks()) {
                if (block != null && block.getOrderCreationUrl() != null && !TextUtils.isEmpty(block.getOrderCreationUrl().getUrl()) && !TextUtils.isEmpty(block.getOrderCreationUrl().getOrderSeq())) {
                    urlStrings.add(block.getOrderCreationUrl().getUrl());
                }
            }
        }
        // The unpaid order adds at most one URL.
        if (orderResult.getUnpaidOrder() != null && orderResult.getUnpaidOrder().getPayOrder() != null && orderResult.getUnpaidOrder().getPayOrder().getPayUrlBean() != null) {
            if (!TextUtils.isEmpty(orderResult.getUnpaidOrder().getPayOrder().getPayUrlBean().getUrl())) {
                BlocksBean.OrderCreationUrlBean payUrlBean = orderResult.getUnpaidOrder().getPayOrder().getPayUrlBean();
                if (payUrlBean != null && !TextUtils.isEmpty(payUrlBean.getUrl()) && !TextUtils.isEmpty(payUrlBean.getOrderSeq())) {
                    urlStrings.add(payUrlBean.getUrl());
                }
            }
        }
        return urlStrings;
    }

    /**
     * 为每个原始url生成对应的二维码url，key 为原始url。
     */
    private HashMap<String, String> processUrlBuyLoginState(ArrayList<String> originUrlList) {
        HashMap<String, String> linkMaps = new HashMap<String, String>();
        // The original URL is the key, so duplicate URLs collapse into one entry. A value is null
        // when building its QR URL failed.
        for (String originUrl : originUrlList) {
            if (!TextUtils.isEmpty(originUrl)) {
                // Every entry is built with the same from_page value and with the payInfo from
                // pay_info.
                String shareCodeUrl = createQrcodeUrl(originUrl, "page_vippay");
                linkMaps.put(originUrl, shareCodeUrl);
            }
        }
        return linkMaps;
    }
}
