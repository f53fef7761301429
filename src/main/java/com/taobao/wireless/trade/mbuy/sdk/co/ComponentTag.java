/*
 * Turns a component's JSON "tag" string into one of these constants, by exact, case-sensitive
 * match against each constant's desc.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

/**
 * The "tag" of a component's JSON, which picks the business component; an unknown tag is UNKNOWN,
 * for which ComponentFactory makes nothing.
 */
public enum ComponentTag {
    CARD_DECK("cardDeck"),
    SHIP_DATE_PICKER("shipDatePicker"),
    ADDRESS("address"),
    ORDER_GROUP("orderGroup"),
    ORDER_BOND("orderBond"),
    ORDER("order"),
    ORDER_INFO("orderInfo"),
    ORDER_PAY("orderPay"),
    ITEM("item"),
    ITEM_INFO("itemInfo"),
    AGG_ITEM_INFO("aggItemInfo"),
    QUANTITY("quantity"),
    ITEM_PAY("itemPay"),
    AGG_ITEM_PAY("aggItemPay"),
    DELIVERY_METHOD("deliveryMethod"),
    INVALID_GROUP("invalidGroup"),
    TERMS("terms"),
    REAL_PAY("realPay"),
    SUBMIT_ORDER("submitOrder"),
    ROOT("root"),
    ACTIVITY("activity"),
    INSTALLMENT("installment"),
    INSTALLMENT_TOGGLE("installmentToggle"),
    MEMBERCARD("memberCard"),
    INSTALLMENT_PICKER("installmentPicker"),
    SERVICE_ADDRESS("serviceAddress"),
    TAX_INFO("taxInfo"),
    COUPON("coupon"),
    SHOP_PROMOTION_DETAIL("shopPromotionDetail"),
    TOWN_REMIND("townRemind"),
    PRE_SELL_ADDRESS("preSellAddress"),
    FINAL_PAY("finalPay"),
    /**
     * Returned for any tag that matches no constant, and also when the tag is the literal string
     * "unknown".
     */
    UNKNOWN("unknown");

    /**
     * The exact string the "tag" field must hold for this constant to be chosen.
     */
    public final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    /**
     * Walks values() in declaration order and returns the first constant whose desc equals the
     * argument. desc.equals(null) is false, so a null tag falls through to UNKNOWN, as does
     * "CardDeck", since case matters.
     */
    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag tag : values()) {
            if (tag.desc.equals(desc)) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
