package com.yunos.tv.account;

/**
 * The account's answers to the home screen: whether to offer an upgrade (not on a build of a
 * partner or in D mode, which update through the device).
 */
public class AccountHelper {
    private static final AccountHelper INSTANCE = new AccountHelper();

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public boolean needShowUpgrade() {
        AccountManager account = AccountManager.getInstance();
        return !account.isPartnerMode() && !account.isDMode();
    }
}
