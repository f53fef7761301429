package com.youku.tv.detail.state;

/**
 * What the detail page showed, for its page statistics (the isv_* values of its analytics): the
 * single-buy price (dd), the coupon, the open-VIP and renewal buttons, the around list, the
 * episode list, the recommendations, the actors and the kids' brand. Each value is "1" once shown,
 * "0" before; other shown parts are listed in otherValue.
 */
public class DetailStateListener {
    public String ddValue = "0";
    public String couponValue = "0";
    public String openVipValue = "0";
    public String aroundValue = "0";
    public String xuanjiValue = "0";
    public String recValue = "0";
    public String actorValue = "0";
    public String childBrandValue = "0";
    public StringBuilder otherValue = new StringBuilder();

    private static String flag(boolean shown) {
        return shown ? "1" : "0";
    }

    public void setPriceShown(boolean shown) {
        ddValue = flag(shown);
    }

    public void setCouponShown(boolean shown) {
        couponValue = flag(shown);
    }

    public void setOpenVipShown(boolean shown) {
        openVipValue = flag(shown);
    }

    public void setRenewalShown(boolean shown) {
        if (shown && otherValue.indexOf("renewal") < 0) {
            otherValue.append(otherValue.length() > 0 ? "," : "").append("renewal");
        }
    }

    /** The head shows the episode list and the actors. */
    public void setHasHeadComponent(boolean has) {
        xuanjiValue = flag(has);
        actorValue = flag(has);
    }

    /** The extra part shows the around list. */
    public void setHasExtraComponent(boolean has) {
        aroundValue = flag(has);
    }
}
