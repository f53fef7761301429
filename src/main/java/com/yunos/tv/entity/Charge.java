package com.yunos.tv.entity;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * How a program is charged and what the user has of it: whether it is paid (isPay) and bought
 * (isPurchased), the kind of charge (chargeType: 2 VIP, 3 and 5 single purchase), the user's VIP
 * state, prices, the package and coupons, the free sequences and the buttons and tips the detail
 * page shows. It travels between screens as JSON text (ChargeToString, Charge(JSONObject)).
 */
public class Charge implements Serializable {
    public boolean isPay;
    public boolean isPurchased;
    public int chargeType;
    public boolean isVip;
    public boolean isMangoVip;
    public long vipDays;
    public boolean isBelongTBO;
    public boolean isBelongMovies;
    public boolean isYouKuPackage;
    public boolean isYouKuPackagePurchased;
    public boolean goldenUpgradeDiamondEnable;
    public String itemId;
    public String packageId;
    public String periodText;
    public long price;
    public long currentPrice;
    public String disCountText;
    public boolean allowDiscount;
    public boolean allowCoupon;
    public boolean hasPromoTicket;
    public String promoTicketNum;
    public String usedCouponNo;
    public List<String> prom;
    public FreeLook freeLook;
    public OpenBuyTips openBuyTips;
    public TvPayInfoResp tvPayInfoResp;
    public List<ChargeButton> chargeButtonList;
    public ChargeButton openVipButton;
    public ChargeButton renewalButton;
    public ChargeButton discountButton;
    public ChargeButton couponButton;

    /** The sequences of a charged program that anyone may watch, by their numbers as text. */
    public static class FreeLook implements Serializable {
        public List<String> freeSequences;
    }

    public Charge() {
    }

    /** The charge that ChargeToString wrote. */
    public Charge(JSONObject json) {
        if (json == null) {
            return;
        }
        Charge parsed = new Gson().fromJson(json.toString(), Charge.class);
        for (Field f : Charge.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    f.set(this, f.get(parsed));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** This charge as JSON text. */
    public String ChargeToString() {
        return new Gson().toJson(this);
    }
}
