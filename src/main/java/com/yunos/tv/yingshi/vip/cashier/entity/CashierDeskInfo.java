/*
 * Mirrors the cashier desk's answer as private fields with getters only, so values come from
 * deserialization. Offers nest as a list of orders, each holding BlocksBean blocks, and the
 * upgrade offer reuses that same orders shape. An unpaid order reuses BlocksBean's product and
 * order-URL beans. The video and membership flags are strings, not booleans.
 */
package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The cashier desk's answer: the orders to offer (each a list of product blocks), the upgrade
 * offer, an order left unpaid, the user's membership and the page's look.
 */
public class CashierDeskInfo implements Serializable {
    /**
     * Null when the answer has no orders; nothing defaults it to an empty list.
     */
    private List<OrdersBean> orders;
    private UpgradeBean upgrade;
    private UnpaidOrderBean unpaidOrder;
    private UserBean user;
    private String skin;
    private String payVideo;
    private String purchasedVideo;
    private String serviceAgreementUrl;
    private String backgroundImage;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public UpgradeBean getUpgrade() {
        return upgrade;
    }

    public UnpaidOrderBean getUnpaidOrder() {
        return unpaidOrder;
    }

    public UserBean getUser() {
        return user;
    }

    public String getSkin() {
        return skin;
    }

    /** "true" when the video itself can be bought here. */
    public String getPayVideo() {
        // Text, not a boolean: it is null when absent, so "true".equals(getPayVideo()) also
        // handles a missing flag.
        return payVideo;
    }

    /** "true" when the video is bought already. */
    public String getPurchasedVideo() {
        return purchasedVideo;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public static class OrdersBean implements Serializable {
        private List<BlocksBean> blocks;

        public List<BlocksBean> getBlocks() {
            return blocks;
        }
    }

    /**
     * Same shape as the top-level orders, so the upgrade offer's blocks are read the same way.
     */
    public static class UpgradeBean implements Serializable {
        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() {
            return orders;
        }
    }

    /**
     * An order that was started but is not yet paid, with its product and the pay URL to show
     * again.
     */
    public static class UnpaidOrderBean implements Serializable {
        private String orderState;
        private BlocksBean.ProductBean product;
        private PayOrderBean payOrder;

        public String getOrderState() {
            return orderState;
        }

        public BlocksBean.ProductBean getProduct() {
            return product;
        }

        public PayOrderBean getPayOrder() {
            return payOrder;
        }
    }

    public static class PayOrderBean implements Serializable {
        /**
         * The pay URL reuses OrderCreationUrlBean, so its url and orderSeq are read like a
         * block's.
         */
        private BlocksBean.OrderCreationUrlBean payUrlBean;

        public BlocksBean.OrderCreationUrlBean getPayUrlBean() {
            return payUrlBean;
        }
    }

    public static class UserBean implements Serializable {
        private String vip;
        private String memberIdentitySummary;

        /** "true" for a member. */
        public String getVip() {
            // Text like the video flags, and null when absent.
            return vip;
        }

        public String getMemberIdentitySummary() {
            return memberIdentitySummary;
        }
    }
}
