package com.youku.ups;

import com.youku.antitheftchain.interfaces.SecurityGuard;

/**
 * The security guard made by AntiTheftChainManager.init, shared by the UPS clients made after it.
 */
class GuardHolder {

    private static SecurityGuard securityGuard;

    static synchronized SecurityGuard getSecurityGuard() {
        return securityGuard;
    }

    static synchronized void setSecurityGuard(SecurityGuard guard) {
        securityGuard = guard;
    }
}
