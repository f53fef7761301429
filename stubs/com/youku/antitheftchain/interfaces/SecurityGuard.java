/* Stand-in for the anti-theft-chain security SDK (a security service that cannot be had here): the guard that makes ckeys. */
package com.youku.antitheftchain.interfaces;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;

public interface SecurityGuard {

    void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String authCode) throws AntiTheftChainException;

    String getCkey(AntiTheftChainParam param) throws AntiTheftChainException;
}
