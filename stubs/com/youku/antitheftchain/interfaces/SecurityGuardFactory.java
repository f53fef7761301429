/* Stand-in for the anti-theft-chain security SDK (a security service that cannot be had here): the guard factory. The guard makes no real signature: after init it answers a ckey that is the
 * hex SHA-256 of the request inputs; without init, or without a vid, it refuses. */
package com.youku.antitheftchain.interfaces;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;

import java.security.MessageDigest;

public class SecurityGuardFactory {

    public static SecurityGuard create() {
        return new SecurityGuard() {
            private boolean initialized;

            @Override
            public void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String authCode) throws AntiTheftChainException {
                if (context == null) {
                    throw new AntiTheftChainException(-101, "no context");
                }
                initialized = true;
            }

            @Override
            public String getCkey(AntiTheftChainParam param) throws AntiTheftChainException {
                if (!initialized) {
                    throw new AntiTheftChainException(-102, "security guard not initialized");
                }
                if (param.getVid() == null || param.getVid().length() == 0) {
                    throw new AntiTheftChainException(-103, "no vid");
                }
                try {
                    String input = param.getVid() + "|" + param.getCcode() + "|" + param.getClientTs() + "|" + param.getUtdid();
                    StringBuilder hex = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8"))) {
                        hex.append(String.format("%02X", b));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    throw new AntiTheftChainException(-104, e.toString());
                }
            }
        };
    }
}
