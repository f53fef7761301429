package com.yunos.tv.account;

/**
 * Switches of the account's services that the start sets.
 */
public class AccountFlags {
    public static volatile boolean tlogEnabled;
}
