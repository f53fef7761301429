package com.yunos.tv.channel;

import com.yunos.tv.account.AccountManager;

/**
 * The auth code that the security, mtop, push and log SDKs are set up with for a channel: the one
 * that the build is configured with (BoutiqueConfig.authCode, handed on to AccountManager).
 */
public class AuthCodeEncoder {

    public static String encode(String channelId) {
        return AccountManager.getInstance().authCode;
    }
}
