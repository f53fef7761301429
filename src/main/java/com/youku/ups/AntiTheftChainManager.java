package com.youku.ups;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.SecurityGuard;
import com.youku.antitheftchain.interfaces.SecurityGuardFactory;
import com.youku.ups.common.UpsLogger;

/**
 * Makes and initialises the security guard once, for the ckeys of every UPS request. A failed init
 * leaves no guard, and the client then makes its own.
 */
public class AntiTheftChainManager {

    public static void init(Context context, AntiTheftChainClientType clientType, String licenseDir) {
        SecurityGuard guard = SecurityGuardFactory.create();
        try {
            guard.initSecurityGuard(context, clientType, licenseDir);
            GuardHolder.setSecurityGuard(guard);
        } catch (AntiTheftChainException e) {
            UpsLogger.error("initSecurityGuard error:" + e.getMessage());
        }
    }
}
