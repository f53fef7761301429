package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One product block of the cashier desk: the product, its promotions (the first one's unit price
 * wins over the product's price, both in cents) and the URL that creates its order.
 */
public class BlocksBean implements Serializable {
    private ProductBean product;
    private List<PromotionsBean> promotions;
    private OrderCreationUrlBean orderCreationUrl;
    private String avgDailyPriceDesc;
    /** The price as shown, kept once it is formatted. */
    public transient String displayRealPayPrice;

    public ProductBean getProduct() {
        return product;
    }

    public List<PromotionsBean> getPromotions() {
        return promotions;
    }

    public OrderCreationUrlBean getOrderCreationUrl() {
        return orderCreationUrl;
    }

    public String getAvgDailyPriceDesc() {
        return avgDailyPriceDesc;
    }

    public static class ProductBean implements Serializable {
        private String productId;
        private String skuId;
        private String title;
        private String desc;
        private String price;
        private String productBubble;
        private String productBottomBubble;
        private boolean top;

        public String getProductId() {
            return productId;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getPrice() {
            return price;
        }

        public String getProductBubble() {
            return productBubble;
        }

        public String getProductBottomBubble() {
            return productBottomBubble;
        }

        public boolean isTop() {
            return top;
        }
    }

    public static class PromotionsBean implements Serializable {
        private String promUnitPrice;
        private List<GainsListBean> gainsList;

        public String getPromUnitPrice() {
            return promUnitPrice;
        }

        public List<GainsListBean> getGainsList() {
            return gainsList;
        }

        public static class GainsListBean implements Serializable {
            private String desc;
            private boolean priceRelated;
            private long endTimeStamp;

            public String getDesc() {
                return desc;
            }

            public boolean isPriceRelated() {
                return priceRelated;
            }

            /** When the promotion ends, in milliseconds. */
            public long getEndTimeStamp() {
                return endTimeStamp;
            }
        }
    }

    /** The order's creation (or payment) URL, shown as the QR code, and the order's number. */
    public static class OrderCreationUrlBean implements Serializable {
        private String url;
        private String orderSeq;

        public String getUrl() {
            return url;
        }

        public String getOrderSeq() {
            return orderSeq;
        }
    }
}
