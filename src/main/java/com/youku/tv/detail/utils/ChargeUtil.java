package com.youku.tv.detail.utils;

import com.yunos.tv.entity.Charge;

/**
 * Rules read off a program's charge (the rights data): whether it is paid, a VIP program, bought,
 * and whether the paid service can be had at all.
 */
public class ChargeUtil {

    /** A paid program (it asks for a purchase or a VIP membership). */
    public static boolean isCharge(Charge charge) {
        return charge != null && charge.isPay;
    }

    public static boolean isChargeProgram(Charge charge) {
        return isCharge(charge);
    }

    /** A paid program that VIP membership opens. */
    public static boolean isVipProgram(Charge charge) {
        return isCharge(charge) && charge.isVip;
    }

    /** The user holds the right to it: bought, or its package is bought. */
    public static boolean isBought(Charge charge) {
        return charge != null && (charge.isPurchased || (charge.isYouKuPackage && charge.isYouKuPackagePurchased));
    }

    /** A paid program that nothing on this device can sell: no charge type and no buy button. */
    public static boolean isServiceNotOpened(Charge charge) {
        return isCharge(charge) && !isBought(charge) && charge.chargeType == 0
                && (charge.chargeButtonList == null || charge.chargeButtonList.isEmpty())
                && charge.openVipButton == null;
    }
}
