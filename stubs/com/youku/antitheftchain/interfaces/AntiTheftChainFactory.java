/* Stand-in for the anti-theft-chain security SDK (a security service that cannot be had here): the
 * ckey of a live stream's play control. It makes no real signature: the ckey is the hex SHA-256 of
 * the request's inputs; without a context or a unique key it refuses. */
package com.youku.antitheftchain.interfaces;

import com.youku.antitheftchain.exception.AntiTheftChainException;

import java.security.MessageDigest;

public class AntiTheftChainFactory {

    private static final AntiTheftChainFactory INSTANCE = new AntiTheftChainFactory();

    public static AntiTheftChainFactory getInstance() {
        return INSTANCE;
    }

    public String getCKey(AntiTheftChainParam param) throws AntiTheftChainException {
        if (param.getContext() == null || param.getUniqueKey() == null || param.getUniqueKey().isEmpty()) {
            throw new AntiTheftChainException(-103, "no context or unique key");
        }
        try {
            String input = param.getUniqueKey() + "|" + param.getCcode() + "|" + param.getClientTs() + "|"
                    + param.getUtdid() + "|" + param.getSecurityToken();
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new AntiTheftChainException(-104, e.toString());
        }
    }
}
