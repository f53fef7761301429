package com.yunos.tv.yingshi.vip.cashier.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The user's monthly renewals: the valid VIP and sport ones.
 */
public class VipIsAutoMonthInfo implements Serializable {
    private CycleBuyBean validAutoBuyInfo;
    private CycleBuyBean validSportAutoBuyInfo;

    public CycleBuyBean getValidAutoBuyInfo() {
        return validAutoBuyInfo;
    }

    public CycleBuyBean getValidSportAutoBuyInfo() {
        return validSportAutoBuyInfo;
    }

    /** A renewal is active while it has a product and a next renewal time. */
    public static boolean isAutoActive(CycleBuyBean cycleBuy) {
        return cycleBuy != null && !TextUtils.isEmpty(cycleBuy.getProductId()) && !TextUtils.isEmpty(cycleBuy.getNextTime());
    }

    public static class CycleBuyBean implements Serializable {
        private String productId;
        private String skuId;
        private String nextTime;

        public String getProductId() {
            return productId;
        }

        public String getSkuId() {
            return skuId;
        }

        /** "yyyy-MM-dd HH:mm:ss". */
        public String getNextTime() {
            return nextTime;
        }
    }
}
