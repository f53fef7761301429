package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One product of a buy request: its product and sku ids and the promotions chosen for it. Two
 * params are equal when they name the same product and sku, so that their promotions can be
 * merged into one.
 */
public class VipProductBuyParamInfo implements Serializable {
    private Long productId;
    private Long skuId;
    private List<XoSelectedPromotionParam> promotions;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public List<XoSelectedPromotionParam> getPromotions() {
        return promotions;
    }

    public void addPromotion(XoSelectedPromotionParam promotion) {
        if (promotions == null) {
            promotions = new ArrayList<XoSelectedPromotionParam>();
        }
        promotions.add(promotion);
    }

    public void addPromotions(List<XoSelectedPromotionParam> more) {
        if (more != null) {
            for (XoSelectedPromotionParam promotion : more) {
                addPromotion(promotion);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VipProductBuyParamInfo)) {
            return false;
        }
        VipProductBuyParamInfo other = (VipProductBuyParamInfo) o;
        return same(productId, other.productId) && same(skuId, other.skuId);
    }

    @Override
    public int hashCode() {
        return (productId != null ? productId.hashCode() : 0) * 31 + (skuId != null ? skuId.hashCode() : 0);
    }

    private static boolean same(Long a, Long b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A chosen promotion: its type (0 for a coupon) and id. */
    public static class XoSelectedPromotionParam implements Serializable {
        private long promotionType;
        private long promotionId;

        public XoSelectedPromotionParam(long promotionType, long promotionId) {
            this.promotionType = promotionType;
            this.promotionId = promotionId;
        }

        public long getPromotionType() {
            return promotionType;
        }

        public long getPromotionId() {
            return promotionId;
        }
    }
}
