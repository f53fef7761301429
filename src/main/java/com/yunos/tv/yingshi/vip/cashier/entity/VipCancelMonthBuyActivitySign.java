package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The answer to joining the keep-member activity instead of cancelling the monthly renewal.
 */
public class VipCancelMonthBuyActivitySign implements Serializable {
    private boolean success;
    private String prompt;

    public boolean getSuccess() {
        return success;
    }

    public String getPrompt() {
        return prompt;
    }
}
